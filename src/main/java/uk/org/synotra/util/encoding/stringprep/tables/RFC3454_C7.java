/*
 * Single shared matcher for RFC 3454 table C.7; StringPrep checks each code point against one
 * range, 12272 to 12283, start in the first row and end in the second.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.7 Inappropriate for canonical representation.
 */
public enum RFC3454_C7
implements CharacterMatcher
{
    INSTANCE;
    private final static int[][] TABLE = {{
        12272,
    },
    {
        12283,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
