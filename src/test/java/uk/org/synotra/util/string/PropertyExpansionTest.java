/*
 * Checks that ${name} placeholders are filled in from a map, from system properties and from a
 * Preferences node. A name with no value becomes "null" in the map case and "??name??" in the
 * preferences case.
 */
package uk.org.synotra.util.string;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import org.junit.Test;

public class PropertyExpansionTest
{

    @Test
    public void testExpand()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put( "a", "$A" );
        map.put( "b", 2 );
        // Key c is absent, so it becomes "null". The value "$A" is inserted as is and not expanded
        // again, and the Integer 2 is written as text.
        assertEquals( "$A/2/null", PropertyExpansion.expandMap( "${a}/${b}/${c}", map ) );

        Map<String, String> source = new LinkedHashMap<>();
        source.put( "x", "${b}${a}" );
        // Expanding a whole map expands each value, so "${b}${a}" becomes "2$A", and the result
        // comes back as a LinkedHashMap.
        Map<String, String> expanded = PropertyExpansion.expandMap( source, map );
        assertEquals( LinkedHashMap.class, expanded.getClass() );
        assertEquals( "2$A", expanded.get( "x" ) );

        // The property is set for the whole JVM before expansion reads it.
        System.setProperty( "synotra.test", "sys" );
        assertEquals( "[sys]", PropertyExpansion.expandSystemProperties( "[${synotra.test}]" ) );
    }

    @Test
    public void testExpandPreferences()
        throws Exception
    {
        Preferences prefs = Preferences.userRoot().node( "synotra-test" );
        try {
            prefs.put( "p", "pv" );
            assertEquals( "pv ??q??", PropertyExpansion.expandPreferences( "${p} ${q}", prefs ) );
        }
        finally {
            // Removing the node in finally keeps the test entry out of the user preference store
            // even when the assertion fails.
            prefs.removeNode();
        }
    }

}
