package uk.org.synotra.util.string;

import java.util.Iterator;

import uk.org.synotra.annotations.NoInstance;

/**
 * Static string helpers.
 */
@NoInstance
public final class StringUtils
{

    private StringUtils()
    {
    }

    /**
     * @return true when {@code s} is null or has no characters; blanks are not trimmed
     */
    public static boolean isStringEmpty( String s )
    {
        return s == null || s.isEmpty();
    }

    /**
     * Whitespace-only strings such as " " count as not empty.
     */
    public static boolean isStringNotEmpty( String s )
    {
        return !isStringEmpty( s );
    }

    /**
     * Join the string values of {@code values}, separated by {@code separator}.
     */
    public static String join( char separator, Iterable<?> values )
    {
        // Empty values give "". Null elements appear as "null", as StringBuilder.append writes
        // them.
        StringBuilder sb = new StringBuilder();
        for( Iterator<?> it = values.iterator(); it.hasNext(); ) {
            sb.append( it.next() );
            if( it.hasNext() ) {
                sb.append( separator );
            }
        }
        return sb.toString();
    }

    /**
     * Lower the case of the first character only, so {@code ReadLock} becomes {@code readLock}.
     */
    public static String lowercase( String s )
    {
        return isStringEmpty( s ) ? s : Character.toLowerCase( s.charAt( 0 ) ) + s.substring( 1 );
    }

    /**
     * @return {@code length} copies of {@code c}
     */
    public static String padString( char c, int length )
    {
        // A negative length gives an empty string instead of the exception that repeat() throws.
        return String.valueOf( c ).repeat( Math.max( 0, length ) );
    }

    /**
     * Turn an enum constant's name into words: {@code CROSS_HOLLOW} becomes {@code Cross Hollow}.
     */
    public static String capitaliseEnum( String name )
    {
        StringBuilder sb = new StringBuilder();
        // Empty pieces from leading or doubled underscores are skipped, so "_A__B" gives "A B".
        for( String word : name.toLowerCase().split( "_" ) ) {
            if( !word.isEmpty() ) {
                if( sb.length() > 0 ) {
                    sb.append( ' ' );
                }
                sb.append( Character.toUpperCase( word.charAt( 0 ) ) ).append( word.substring( 1 ) );
            }
        }
        return sb.toString();
    }

    /**
     * The inverse of {@link #capitaliseEnum(String)}: {@code Cross Hollow} becomes {@code CROSS_HOLLOW}.
     */
    public static String getEnumValue( String text )
    {
        // This round-trips only names without empty pieces. "A__B" capitalises to "A B" and comes
        // back as "A_B".
        return text.trim().replaceAll( "\\s+", "_" ).toUpperCase();
    }

}
