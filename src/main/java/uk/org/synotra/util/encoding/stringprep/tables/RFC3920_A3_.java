/*
 * Combines two stringprep tables into one case-mapping table: a character matches if either
 * RFC3454_B1 or RFC3454_B2 contains it. Every mapping method uses the same three-way dispatch: B1
 * first, then B2, then back to B1 for characters in neither. A character found in both tables is
 * therefore always mapped by B1. The instance holds no state.
 */
package uk.org.synotra.util.encoding.stringprep.tables;

import uk.org.synotra.util.encoding.stringprep.CaseMapper;
import uk.org.synotra.util.encoding.stringprep.CharacterMatcher;

/**
 * <p>
 * This is the only case mapping stringprep locale table supported by the XMPP StringPrep try to map
 * all B1 (common mapping to nothing) and B2 (special mapping for some casing languages)
 * </p>
 *
 *
 */
public enum RFC3920_A3_ implements CharacterMatcher, CaseMapper {

    /**
     * The single enum constant is one shared instance, usable wherever a CharacterMatcher or
     * CaseMapper is expected.
     */
    INSTANCE;

    @Override
    public boolean contains(int pCharacter) {
        // The test short-circuits, so B2 is consulted only when B1 rejects the character.
        return RFC3454_B1.INSTANCE.contains(pCharacter) || RFC3454_B2.INSTANCE.contains(pCharacter);
    }

    @Override
    public int[] mapCharacter(int pCharacter) {
        // B1 is tested before B2, and characters in neither table fall through to B1's own
        // handling of non-members.
        if (RFC3454_B1.INSTANCE.contains(pCharacter)) {
            return RFC3454_B1.INSTANCE.mapCharacter(pCharacter);
        } else if (RFC3454_B2.INSTANCE.contains(pCharacter)) {
            return RFC3454_B2.INSTANCE.mapCharacter(pCharacter);
        }
        return RFC3454_B1.INSTANCE.mapCharacter(pCharacter);
    }

    @Override
    public int[] mapCharacter(int[] pBuffer, int pCharacter) {
        if (RFC3454_B1.INSTANCE.contains(pCharacter)) {
            return RFC3454_B1.INSTANCE.mapCharacter(pBuffer, pCharacter);
        } else if (RFC3454_B2.INSTANCE.contains(pCharacter)) {
            return RFC3454_B2.INSTANCE.mapCharacter(pBuffer, pCharacter);
        }
        return RFC3454_B1.INSTANCE.mapCharacter(pBuffer, pCharacter);
    }

    /**
     * The buffer and offset go unchanged to whichever table is chosen, in the same order as the
     * other overloads.
     */
    @Override
    public int[] mapCharacter(int[] pBuffer, int pOffset, int pCharacter) {
        if (RFC3454_B1.INSTANCE.contains(pCharacter)) {
            return RFC3454_B1.INSTANCE.mapCharacter(pBuffer, pOffset, pCharacter);
        } else if (RFC3454_B2.INSTANCE.contains(pCharacter)) {
            return RFC3454_B2.INSTANCE.mapCharacter(pBuffer, pOffset, pCharacter);
        }
        return RFC3454_B1.INSTANCE.mapCharacter(pBuffer, pOffset, pCharacter);
    }

    @Override
    public int mappedSize(int pCharacter) {
        // This must keep the same dispatch order as mapCharacter, so the size reported matches the
        // mapping actually produced.
        if (RFC3454_B1.INSTANCE.contains(pCharacter)) {
            return RFC3454_B1.INSTANCE.mappedSize(pCharacter);
        } else if (RFC3454_B2.INSTANCE.contains(pCharacter)) {
            return RFC3454_B2.INSTANCE.mappedSize(pCharacter);
        }
        return RFC3454_B1.INSTANCE.mappedSize(pCharacter);
    }

}
