/*
 * Single shared matcher for RFC 3454 table C.1.1; contains passes each code point to StringPrep
 * with TABLE, whose first row holds range starts and second row the ends, here 32 to 32.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.1.1 ASCII space characters.
 */
public enum RFC3454_C1_1
implements CharacterMatcher
{
    INSTANCE;
    private final static int[][] TABLE = {{
        32,
    },
    {
        32,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
