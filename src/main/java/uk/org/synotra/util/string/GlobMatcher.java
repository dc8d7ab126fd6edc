package uk.org.synotra.util.string;

import net.jcip.annotations.ThreadSafe;

/**
 * The GlobMatcher class matches a glob against a string.
 * <p>
 * Only some of the unix glob specification is supported, for example:
 *      * glob &quot;abc*&quot; Matches a string starting with abc, such as &quot;abcdef&quot;.
 *        This is equivalent to startsWith()
 * </p>
 * <ul>
 *      <li>*glob &quot;*abc&quot; Matches a string ending with abc, such as &quot;!@#$ABC&000abc&quot;.
 *        This is equivalent to endsWith()</li>
 *      <li>*glob &quot;*&quot; Matches any string existing</li>
 * </ul>
 */
@ThreadSafe
public class GlobMatcher
{

    public static final String GLOB = "*";

    /**
     * Performs the glob separation, and comparison.
     *
     * @param glob String to match against, using unix style globbing.
     * @param src String to match the glob against
     * @return If a match or not
     */
    public static boolean matches( String glob, String src )
    {
        // A null or empty glob or source never matches, so an empty string cannot be matched even
        // by "*".
        if( StringUtils.isStringEmpty( glob ) || StringUtils.isStringEmpty( src ) ) {
            return false;
        }

        // Straight equals
        if( GLOB.equals( glob ) ) {
            return true;
        }
        else if( glob.startsWith( GLOB ) ) {
            // A leading "*" wins over a trailing one, so "*abc*" is treated as a suffix test for
            // "abc*", which holds the star literally.
            return src.endsWith( glob.substring( 1 ) );
        }
        else if( glob.endsWith( GLOB ) ) {
            return src.startsWith( glob.substring( 0, glob.length() - 1 ) );
        }
        else {
            // With no leading or trailing star, any "*" elsewhere in the glob is compared
            // literally.
            return glob.equals( src );
        }
    }

    /**
     * Extracts the matched portion of a string using the glob pattern
     *
     * @param glob glob pattern
     * @param src source string
     * @return The matched portion of src, or null if no match
     */
    public static String extractMatch( String glob, String src )
    {
        if( StringUtils.isStringEmpty( glob ) || StringUtils.isStringEmpty( src ) ) {
            return null;
        }

        // Easy first
        if( GLOB.equals( glob ) ) {
            return src;
        }
        if( glob.startsWith( GLOB ) ) {
            if( src.endsWith( glob.substring( 1 ) ) ) {
                // Returns the part of src that the leading "*" covered; for glob "*abc" and src
                // "xyzabc" that is 6 - 4 + 1 = 2 chars, giving "xy".
                return src.substring( 0, src.length() - glob.length() + 1 );
            }
        }
        if( glob.endsWith( GLOB ) ) {
            if( src.startsWith( glob.substring( 0, glob.length() - 1 ) ) ) {
                // Returns the part of src after the prefix; for glob "ab*" and src "abcd" it drops
                // 2 chars, giving "cd".
                return src.substring( glob.length() - 1 );
            }
        }
        // Reached after a failed wildcard test too, so a glob with a star matches here only if src
        // equals it literally.
        if( glob.equals( src ) ) {
            return src;
        }
        return null;
    }

    private GlobMatcher()
    {
    }
}
