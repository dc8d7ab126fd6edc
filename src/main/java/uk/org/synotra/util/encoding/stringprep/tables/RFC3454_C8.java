/*
 * Single shared matcher for RFC 3454 table C.8, checked through StringPrep against four ranges
 * whose starts and ends share an index, for example 8234 to 8238.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;
import uk.org.synotra.util.encoding.stringprep.StringPrep;

/**
 * RFC 3454 table C.8 Change display properties or are deprecated.
 */
public enum RFC3454_C8
implements CharacterMatcher
{
    INSTANCE;
    private final static int[][] TABLE = {{
        832, 8206, 8234, 8298,
    },
    {
        833, 8207, 8238, 8303,
    }};

    @Override
    public boolean contains(int pCharacter) {
        return StringPrep.contains(TABLE,pCharacter);
    }

}
