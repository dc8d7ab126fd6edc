/*
 * Stateless helpers for hand-written scanners that walk a char array or string by index. Each
 * method takes a start position and returns a boolean, a count or a new index, so callers can
 * chain them: skip whitespace, test for a prefix, then find a closing token. When nothing is
 * found, find and scanToken return -1 and backtrack returns pos unchanged.
 */
package uk.org.synotra.util.string;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public final class ParserUtils
{

    private ParserUtils()
    {
    }

    /**
     * Return the character at the given pos ignoring it if it's out of bounds
     *
     * @param in  Sequence to get char from
     * @param pos position within sequence
     *
     * @return char, or 0xffff if out of bounds
     */
    public static char charAt( final CharSequence in, int pos )
    {
        // A read past the end gives 0xffff, which callers can treat as an end marker instead of
        // checking bounds themselves.
        return (pos < in.length()) ? in.charAt( pos ) : 0xffff;
    }

    public static boolean startsWith( final char[] src, final int pos, final String prefix )
    {
        return startsWith( src, pos, prefix.toCharArray() );
    }

    public static boolean startsWith( final char[] src, final int pos, final char... prefix )
    {
        // An empty prefix never matches. A prefix longer than the chars left from pos fails here,
        // before the loop could index past the end.
        if( src == null || prefix == null || prefix.length == 0 || src.length - pos < prefix.length ) {
            return false;
        }

        for( int i = 0; i < prefix.length; i++ ) {
            if( src[ pos + i ] != prefix[ i ] ) {
                return false;
            }
        }

        return true;
    }

    public static int skip( final char[] src, final int pos, final char... skipChars )
    {
        int idx = pos;
        boolean skip = true;
        // Advances while the current char is one of skipChars and returns the first index that is
        // not, or src.length; skipWhitespace on "  x" from 0 returns 2.
        while( skip && idx < src.length ) {
            skip = false;
            final char ch = src[ idx ];

            for( int i = 0; i < skipChars.length && !skip; i++ ) {
                if( ch == skipChars[ i ] ) {
                    skip = true;
                }
            }

            if( skip ) {
                idx++;
            }
        }
        return idx;
    }

    public static int skipWhitespace( final char[] src, final int pos )
    {
        return skip( src, pos, ' ', '\n', '\r', '\t' );
    }

    public static int countChars( final char[] src, final int pos, final char ch )
    {
        int cnt = 0;
        // Counts only the run of ch that begins at pos, so "##a#" from 0 gives 2.
        for( int i = pos; i < src.length; i++ ) {
            if( src[ i ] != ch ) {
                break;
            }
            cnt++;
        }
        return cnt;
    }

    public static int backtrack( final char[] src, final int pos, final char... prefix )
    {
        // Steps back over prefix only when it ends exactly at pos: in "ab**c" with pos 4 and
        // prefix "**" the result is 2.
        if( pos - prefix.length < 0 ) {
            return pos;
        }
        return startsWith( src, pos - prefix.length, prefix ) ? pos - prefix.length : pos;
    }

    public static int find( final char[] src, final int pos, final String needle )
    {
        return find( src, pos, needle.toCharArray() );
    }

    public static int find( final char[] src, final int pos, final char... needle )
    {
        for( int i = pos; i < src.length; i++ ) {
            if( src[ i ] == needle[ 0 ] && startsWith( src, i, needle ) ) {
                return i;
            }
        }
        return -1;
    }
    
    public static int scanToken( final String string, final String delim, final int start )
    {
        int end = string.length();
        // Keeps the earliest hit of any single delimiter char at or after start. For "a,b;c" with
        // ",;" from 0, ';' sets end to 3, then ',' lowers it to 1. If no delimiter is found, end
        // stays at the length and -1 is returned.
        for( int i = delim.length() - 1; i > -1; i-- ) {
            int found = string.indexOf( delim.charAt( i ), start );
            if( found > -1 && found < end ) {
                end = found;
            }
        }

        return (end == string.length()) ? -1 : end;
    }
}
