/*
 * Single shared matcher for RFC 3454 table C.9; its table holds 917505 as a one-point range and
 * 917536 to 917631, starts above ends.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.9 Tagging characters.
 */
public enum RFC3454_C9
implements CharacterMatcher
{
    INSTANCE;
    private final static int[][] TABLE = {{
        917505, 917536,
    },
    {
        917505, 917631,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
