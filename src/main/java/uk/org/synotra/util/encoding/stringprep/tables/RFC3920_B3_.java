package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CaseMapper;
import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;

/**
 * <p>
 * This is the only case mapping stringprep locale table supported by the XMPP StringPrep: map all
 * categories Common Mapped to Nothing to nothing
 * </p>
 *
 */
public enum RFC3920_B3_ implements CharacterMatcher, CaseMapper {

    /**
     * This is a thin wrapper over B.1 alone, so a character is either mapped by B.1 or passed
     * through unchanged. No case folding from B.2 takes place.
     */
    INSTANCE;

    @Override
    public boolean contains(int pCharacter) {
        return RFC3454_B1.INSTANCE.contains(pCharacter);
    }

    @Override
    public int[] mapCharacter(int pCharacter) {
        return RFC3454_B1.INSTANCE.mapCharacter(pCharacter);
    }

    @Override
    public int[] mapCharacter(int[] pBuffer, int pCharacter) {
        return RFC3454_B1.INSTANCE.mapCharacter(pBuffer, pCharacter);
    }

    @Override
    public int[] mapCharacter(int[] pBuffer, int pOffset, int pCharacter) {
        return RFC3454_B1.INSTANCE.mapCharacter(pBuffer, pOffset, pCharacter);
    }

    /**
     * This delegates to the same B.1 table as mapCharacter, so the reported size always agrees
     * with the mapped output.
     */
    @Override
    public int mappedSize(int pCharacter) {
        return RFC3454_B1.INSTANCE.mappedSize(pCharacter);
    }

}
