/*
 * Checks that Tokenizer counts, iterates, resets and re-tokenizes text, can return delimiters as
 * tokens, and throws when read past its end.
 */
package uk.org.synotra.util.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class TokenizerTest
{

    /**
     * Drains the iterator into a list. The iterator shares the tokenizer's position, so once it is
     * drained hasMoreTokens is false.
     */
    private static List<String> tokens( Tokenizer t )
    {
        List<String> l = new ArrayList<>();
        for( Iterator<String> it = t.iterator(); it.hasNext(); ) {
            l.add( it.next() );
        }
        return l;
    }

    @Test
    public void testTokens()
    {
        // Comma and space are both delimiters. The empty piece between the two commas is skipped,
        // so there are three tokens.
        Tokenizer t = new Tokenizer( "a,,bc d", ", " );
        assertEquals( 3, t.countTokens() );
        assertEquals( "[a, bc, d]", tokens( t ).toString() );
        assertFalse( t.hasMoreTokens() );
        // reset rewinds to the first token without tokenizing again.
        t.reset();
        assertEquals( "a", t.nextToken() );
        // With the flag true, each delimiter is also returned as a token of its own.
        t.tokenize( "x,y", ",", true );
        assertEquals( "[x, ,, y]", tokens( t ).toString() );
    }

    @Test( expected = NoSuchElementException.class )
    public void testNoMoreTokens()
    {
        // With the default delimiters a lone space holds no token.
        Tokenizer t = new Tokenizer( " " );
        t.nextToken();
    }

}
