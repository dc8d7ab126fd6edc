/*
 * Matcher for RFC 3454 table C.2.1, held in the one constant INSTANCE; its table holds two ranges,
 * 0 to 31 and 127 alone, with starts in the first row and ends in the second.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.2.1 ASCII control characters.
 */
public enum RFC3454_C2_1
implements CharacterMatcher
{
    INSTANCE;
    private final static int[][] TABLE = {{
        0, 127,
    },
    {
        31, 127,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
