/*
 * Single shared matcher for RFC 3454 table C.3, answering through StringPrep from three ranges:
 * 57344 to 63743, 983040 to 1048573 and 1048576 to 1114109.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.3 Private use.
 */
public enum RFC3454_C3
implements CharacterMatcher
{
    INSTANCE;
    private final static int[][] TABLE = {{
        57344, 983040, 1048576,
    },
    {
        63743, 1048573, 1114109,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
