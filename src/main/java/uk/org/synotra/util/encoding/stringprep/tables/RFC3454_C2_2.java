/*
 * Single shared matcher for RFC 3454 table C.2.2; each lookup goes to StringPrep with this enum's
 * range table.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.2.2 Non-ASCII control characters.
 */
public enum RFC3454_C2_2
implements CharacterMatcher
{
    INSTANCE;
    /**
     * Eleven ranges, each start paired by index with the end in the second row, in ascending
     * order: 128 to 159 comes first and 119155 to 119162 last.
     */
    private final static int[][] TABLE = {{
        128, 1757, 1807, 6158, 8204, 8232, 8288, 8298, 65279, 65529, 119155,
    },
    {
        159, 1757, 1807, 6158, 8205, 8233, 8291, 8303, 65279, 65532, 119162,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
