/*
 * Checks GlobMatcher with a single star placed at the start, at the end or alone, and checks
 * extraction of the text the star covers.
 */
package uk.org.synotra.util.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GlobMatcherTest
{

    @Test
    public void testMatchesAndExtracts()
    {
        assertTrue( GlobMatcher.matches( "*", "x" ) );
        assertTrue( GlobMatcher.matches( "ab*", "abcd" ) );
        assertTrue( GlobMatcher.matches( "*cd", "abcd" ) );
        assertTrue( GlobMatcher.matches( "abcd", "abcd" ) );
        assertFalse( GlobMatcher.matches( "*ab", "abcd" ) );
        // The star must cover at least one character, so an empty string does not match.
        assertFalse( GlobMatcher.matches( "*", "" ) );
        // extractMatch returns the text under the star. For example, ab* on abcd leaves cd.
        assertEquals( "cd", GlobMatcher.extractMatch( "ab*", "abcd" ) );
        assertEquals( "ab", GlobMatcher.extractMatch( "*cd", "abcd" ) );
        assertEquals( "abcd", GlobMatcher.extractMatch( "*", "abcd" ) );
        // A pattern that does not match gives null.
        assertNull( GlobMatcher.extractMatch( "x*", "abcd" ) );
    }

}
