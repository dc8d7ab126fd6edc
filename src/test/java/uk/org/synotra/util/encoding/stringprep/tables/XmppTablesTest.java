/*
 * Checks the stringprep tables used by the nodeprep and resourceprep profiles, and the RFC 3454 D2
 * table. The tests cover membership in the prohibited sets, character mappings returned as new
 * arrays or written into a supplied one, and the boundaries of D2's ranges.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import org.junit.Test;

import static org.junit.Assert.*;

public class XmppTablesTest {

    @Test
    public void nodeprepProhibits() {
        // A5_ and B5_ share some entries, such as 0xE0001, but 0x20 is in A5_ only.
        assertTrue(RFC3920_A5_.INSTANCE.contains(0x40));
        assertFalse(RFC3920_A5_.INSTANCE.contains(0x41));
        assertTrue(RFC3920_A5_.INSTANCE.contains(0x20));
        assertFalse(RFC3920_B5_.INSTANCE.contains(0x20));
        assertTrue(RFC3920_A5_.INSTANCE.contains(0xE0001));
        assertTrue(RFC3920_B5_.INSTANCE.contains(0xE0001));
    }

    @Test
    public void nodeprepMaps() {
        RFC3920_A3_ a3 = RFC3920_A3_.INSTANCE;
        // A mapping can expand to two code points, shrink to none, or return the input unchanged;
        // mappedSize gives the length without building the array.
        assertArrayEquals(new int[]{0x73, 0x73}, a3.mapCharacter(0xDF));
        assertArrayEquals(new int[0], a3.mapCharacter(0x00AD));
        assertArrayEquals(new int[]{0x61}, a3.mapCharacter(0x1D400));
        assertArrayEquals(new int[]{0x13A0}, a3.mapCharacter(0x13A0));
        assertEquals(2, a3.mappedSize(0xDF));
        assertEquals(0, a3.mappedSize(0x00AD));
        assertEquals(1, a3.mappedSize(0x13A0));
    }

    @Test
    public void nodeprepMapsIntoBuffer() {
        RFC3920_A3_ a3 = RFC3920_A3_.INSTANCE;
        // Writes the mapping from index 1 on, keeping index 0 and growing the array from 2 to 3
        // elements to fit the two results.
        assertArrayEquals(new int[]{7, 0x73, 0x73}, a3.mapCharacter(new int[]{7, 7}, 1, 0xDF));
        int[] buffer = {7, 7, 7};
        // When the mapping fits, the given array itself is returned, filled from index 0 with the
        // rest left as it was.
        assertSame(buffer, a3.mapCharacter(buffer, 0x41));
        assertArrayEquals(new int[]{0x61, 7, 7}, buffer);
    }

    @Test
    public void resourceprepKeepsCase() {
        // B3_ leaves 0x41 as it is, while A3_ maps it to 0x61 (see the buffer test), which is the
        // case difference between the two tables.
        assertArrayEquals(new int[]{0x41}, RFC3920_B3_.INSTANCE.mapCharacter(0x41));
        assertArrayEquals(new int[0], RFC3920_B3_.INSTANCE.mapCharacter(0xFEFF));
    }

    @Test
    public void leftToRightRanges() {
        // Each range end is checked against its neighbour outside the range: 64 and 65, 90 and 91,
        // 1114109 and 1114110.
        assertFalse(RFC3454_D2.INSTANCE.contains(0));
        assertFalse(RFC3454_D2.INSTANCE.contains(64));
        assertTrue(RFC3454_D2.INSTANCE.contains(65));
        assertTrue(RFC3454_D2.INSTANCE.contains(77));
        assertTrue(RFC3454_D2.INSTANCE.contains(90));
        assertFalse(RFC3454_D2.INSTANCE.contains(91));
        assertTrue(RFC3454_D2.INSTANCE.contains(170));
        assertTrue(RFC3454_D2.INSTANCE.contains(1114109));
        assertFalse(RFC3454_D2.INSTANCE.contains(1114110));
    }

}
