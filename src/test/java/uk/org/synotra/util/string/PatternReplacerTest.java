/*
 * Checks that PatternReplacer replaces @@key@@ markers with values from a map, in strings, string
 * builders and map values. It also checks a custom regular expression paired with its own
 * replacement function.
 */
package uk.org.synotra.util.string;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PatternReplacerTest
{

    @Test
    public void testReplace()
    {
        Map<String, String> values = new HashMap<>();
        values.put( "name", "$1 \\ you" );
        values.put( "k", "v" );
        PatternReplacer replacer = new PatternReplacer();
        // Values are inserted as plain text, so $1 and the backslash are not read as replacement
        // syntax, and a key with no value becomes empty.
        assertEquals( "Hi $1 \\ you, !", replacer.replaceString( "Hi @@name@@, @@missing@@!", values ) );
        // These calls pass no map, yet k still resolves to v, so the replacer reuses the values
        // from the earlier call.
        assertEquals( "v-v", replacer.replaceStringBuilder( new StringBuilder( "@@k@@-@@k@@" ) ).toString() );
        assertEquals( "[v]", replacer.replaceMap( Collections.singletonMap( "x", "[@@k@@]" ) ).get( "x" ) );

        // The function receives each match and returns its replacement. Here it upper-cases the
        // captured word, so {a} becomes A.
        PatternReplacer custom = new PatternReplacer( "\\{(\\w+)\\}", ( m, v ) -> m.group( 1 ).toUpperCase() );
        assertEquals( "A and B", custom.replaceString( "{a} and {b}" ) );
    }

}
