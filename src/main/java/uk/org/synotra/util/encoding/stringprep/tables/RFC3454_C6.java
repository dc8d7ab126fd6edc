/*
 * Single shared matcher for RFC 3454 table C.6; StringPrep checks each code point against the one
 * range 65529 to 65533 held as start over end.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.6 Inappropriate for plain text.
 */
public enum RFC3454_C6
implements CharacterMatcher
{
    INSTANCE;
    private final static int[][] TABLE = {{
        65529,
    },
    {
        65533,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
