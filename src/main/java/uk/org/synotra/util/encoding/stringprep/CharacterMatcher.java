package uk.org.synotra.util.encoding.stringprep;

/**
 * A stringprep table that tells whether it lists a character.
 */
public interface CharacterMatcher {

    /**
     * @param pCharacter a Unicode code point, up to 0x10FFFF
     * @return true if the table lists the character
     */
    boolean contains(int pCharacter);

}
