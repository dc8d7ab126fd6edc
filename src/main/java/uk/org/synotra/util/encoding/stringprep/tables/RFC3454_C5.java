/*
 * Single shared matcher for RFC 3454 table C.5, whose table is one range from 55296 to 55343
 * written as start over end.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.5 Surrogate codes.
 */
public enum RFC3454_C5
implements CharacterMatcher
{
    INSTANCE;
    private final static int[][] TABLE = {{
        55296,
    },
    {
        57343,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
