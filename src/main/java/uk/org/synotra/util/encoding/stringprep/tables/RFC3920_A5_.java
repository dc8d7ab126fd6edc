package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * <pre>
 * Table A.5
 *
 *    0022
 *    0026
 *    0027
 *    002F
 *    003A
 *    003C
 *    003E
 *    0040
 *
 *    Table C.1.1
 *    Table C.1.2
 *    Table C.2.1
 *    Table C.2.2
 *    Table C.3
 *    Table C.4
 *    Table C.5
 *    Table C.6
 *    Table C.7
 *    Table C.8
 *    Table C.9
 * </pre>
 *
 *
 */
public enum RFC3920_A5_ implements CharacterMatcher {

    INSTANCE;

    /**
     * The eight ASCII code points listed in the class comment. They are checked as individual
     * values and are kept in ascending order.
     */
    private static final int[] TABLE = new int[]{0x0022, 0x0026, 0x0027, 0x002F, 0x003A, 0x003C, 0x003E, 0x0040};

    @Override
    public boolean contains(int pCharacter) {
        // The short-circuit OR stops at the first table that matches. Order does not change the
        // result, only how many lookups are made. Since every C table is included, a character in
        // any of them is matched.
        return StringPrep.contains(TABLE, pCharacter)
            || RFC3454_C1_1.INSTANCE.contains(pCharacter)
            || RFC3454_C1_2.INSTANCE.contains(pCharacter)
            || RFC3454_C2_1.INSTANCE.contains(pCharacter)
            || RFC3454_C2_2.INSTANCE.contains(pCharacter)
            || RFC3454_C3.INSTANCE.contains(pCharacter)
            || RFC3454_C4.INSTANCE.contains(pCharacter)
            || RFC3454_C5.INSTANCE.contains(pCharacter)
            || RFC3454_C6.INSTANCE.contains(pCharacter)
            || RFC3454_C7.INSTANCE.contains(pCharacter)
            || RFC3454_C8.INSTANCE.contains(pCharacter)
            || RFC3454_C9.INSTANCE.contains(pCharacter)
            ;
    }

}
