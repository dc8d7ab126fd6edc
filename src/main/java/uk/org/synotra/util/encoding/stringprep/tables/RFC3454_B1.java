/*
 * Tests membership in one sorted list of code points by binary search. It maps each listed code
 * point to an empty sequence and every other one to itself, serving both the matcher and the
 * mapper role through one shared instance.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import java.util.Arrays;

import uk.org.synotra.util.encoding.stringprep.CaseMapper;
import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table B.1 Commonly mapped to nothing.
 */
public enum RFC3454_B1
implements CharacterMatcher, CaseMapper
{
    INSTANCE;
    /**
     * Must stay in ascending order, because lookups use Arrays.binarySearch.
     */
    private static final int[] TABLE = new int[]{
        0x00AD, 0x034F, 0x1806, 0x180B, 0x180C, 0x180D, 0x200B, 0x200C, 0x200D, 0x2060, 0xFE00, 0xFE01,
        0xFE02, 0xFE03, 0xFE04, 0xFE05, 0xFE06, 0xFE07, 0xFE08, 0xFE09, 0xFE0A, 0xFE0B, 0xFE0C, 0xFE0D,
        0xFE0E, 0xFE0F, 0xFEFF,
    };
    private static final int[] NOTHING = new int[0];

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

    private int[] mapping(int pCharacter) {
        return contains(pCharacter) ? NOTHING : new int[]{pCharacter};
    }

    @Override
    public int[] mapCharacter(int pCharacter) {
        return mapping(pCharacter).clone();
    }

    @Override
    public int[] mapCharacter(int[] pBuffer, int pCharacter) {
        return mapCharacter(pBuffer, 0, pCharacter);
    }

    @Override
    public int[] mapCharacter(int[] pBuffer, int pOffset, int pCharacter) {
        int[] m = mapping(pCharacter);
        int need = pOffset + m.length;
        // Example: a buffer of length 2, offset 2 and an unlisted character give need 3, so a copy
        // of length 3 keeps both old values and gets the character at index 2. A listed character
        // needs no new space and leaves the buffer as it was.
        int[] b = pBuffer == null ? new int[need] : pBuffer.length < need ? Arrays.copyOf(pBuffer, need) : pBuffer;
        System.arraycopy(m, 0, b, pOffset, m.length);
        return b;
    }

    @Override
    public int mappedSize(int pCharacter) {
        return mapping(pCharacter).length;
    }

}
