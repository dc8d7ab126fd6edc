/*
 * Matches prohibited characters as the union of tables C.1.2 through C.9, leaving out C.1.1.
 * contains tests its own TABLE first, then each table in order, and returns true at the first hit.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * <p>
 * This is the only case sensitive table supported by the XMPP StringPrep: do none of C.1.1.
 * </p>
 *
 */
public enum RFC3920_B5_ implements CharacterMatcher {

    INSTANCE;

    /**
     * The array is empty, so this check never matches and only the listed tables decide
     * membership.
     */
    private static final int[] TABLE = new int[0];

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE, pCharacter)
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
