package uk.org.synotra.util.encoding.stringprep;

/**
 * A stringprep mapping table. A character the table does not map comes back unchanged.
 */
public interface CaseMapper {

    /**
     * @param pCharacter a Unicode code point
     * @return the code points the character maps to, {pCharacter} when it is not mapped
     */
    int[] mapCharacter(int pCharacter);

    /**
     * Writes the mapping at the start of the buffer.
     *
     * @return the buffer, or a longer copy when it is too short
     */
    int[] mapCharacter(int[] pBuffer, int pCharacter);

    /**
     * Writes the mapping at pOffset in the buffer.
     *
     * @return the buffer, or a longer copy when it is too short
     */
    int[] mapCharacter(int[] pBuffer, int pOffset, int pCharacter);

    /**
     * @return the number of code points the character maps to
     */
    int mappedSize(int pCharacter);

}
