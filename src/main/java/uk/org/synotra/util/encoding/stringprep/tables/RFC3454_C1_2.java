/*
 * Single shared matcher for RFC 3454 table C.1.2; TABLE pairs each start in its first row with the
 * end below it, so 8192 to 8203 is one range and the other five are single code points.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.1.2 Non-ASCII space characters.
 */
public enum RFC3454_C1_2
implements CharacterMatcher
{
    INSTANCE;
    private final static int[][] TABLE = {{
        160, 5760, 8192, 8239, 8287, 12288,
    },
    {
        160, 5760, 8203, 8239, 8287, 12288,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
