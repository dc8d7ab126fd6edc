/*
 * Single shared matcher for RFC 3454 table C.4; contains hands each code point to StringPrep
 * together with the range table below.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.4 Non-character code points.
 */
public enum RFC3454_C4
implements CharacterMatcher
{
    INSTANCE;
    /**
     * Eighteen start and end pairs: 64976 to 65007, then the last two code points of each block of
     * 65536, from 65534 and 65535 up to 1114110 and 1114111.
     */
    private final static int[][] TABLE = {{
        64976, 65534, 131070, 196606, 262142, 327678, 393214, 458750, 524286, 589822, 655358, 720894, 786430, 851966, 917502, 983038, 1048574, 1114110,
    },
    {
        65007, 65535, 131071, 196607, 262143, 327679, 393215, 458751, 524287, 589823, 655359, 720895, 786431, 851967, 917503, 983039, 1048575, 1114111,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
