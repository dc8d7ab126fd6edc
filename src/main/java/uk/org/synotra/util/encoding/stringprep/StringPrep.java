package uk.org.synotra.util.encoding.stringprep;

import java.util.Arrays;

/**
 * Lookups shared by the stringprep tables.
 */
public final class StringPrep {

    /**
     * @param pTable two rows of inclusive range starts and ends, both ascending
     * @return true if a range holds the character
     */
    public static boolean contains(int[][] pTable, int pCharacter) {
        int i = Arrays.binarySearch(pTable[0], pCharacter);
        // A miss returns minus the insertion point minus one, and -i - 2 gives the range just
        // before it. For starts {0, 127} and 50, i is -2 and becomes 0.
        if (i < 0) {
            // the last range starting before the character
            i = -i - 2;
        }
        // i is -1 below the first start, and then the end row decides whether the range reaches
        // the character.
        return i >= 0 && pCharacter <= pTable[1][i];
    }

    /**
     * @param pTable single code points in ascending order
     * @return true if the table holds the character
     */
    public static boolean contains(int[] pTable, int pCharacter) {
        // The table must be ascending for binarySearch to be reliable.
        return Arrays.binarySearch(pTable, pCharacter) >= 0;
    }

}
