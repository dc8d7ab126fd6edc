/*
 * Checks that SentenceUtils splits text into sentences on the given pattern and into words on the
 * word patterns. Each resulting Sentence keeps its raw text and an upper-cased form whose words
 * are joined by single spaces.
 */
package uk.org.synotra.util.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SentenceUtilsTest
{

    @Test
    public void testSentences()
    {
        SentenceUtils utils = new SentenceUtils();
        utils.addSentenceSplitter( "[.!?]" );
        utils.addWordSplitter( "\\s+" );
        utils.addWordSplitter( "," );
        Sentence[] sentences = utils.normaliseSentence( "Hello,  world. Good bye!" );
        assertEquals( 2, sentences.length );
        // The raw text keeps the double space, gains a space at each end and drops the full stop.
        assertEquals( " Hello,  world ", sentences[ 0 ].getSentence() );
        assertEquals( "HELLO WORLD", sentences[ 0 ].getNormalised() );
        // A two-word sentence has three mapping entries.
        assertArrayEquals( new Integer[]{ 0, 6, 14 }, sentences[ 0 ].getMappings() );
        assertEquals( "GOOD BYE", sentences[ 1 ].getNormalised() );
    }

}
