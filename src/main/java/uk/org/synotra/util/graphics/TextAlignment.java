package uk.org.synotra.util.graphics;

/**
 * Horizontal alignment of text. {@link #CENTER} and {@link #CENTRE} mean the same.
 */
public enum TextAlignment
{

    LEFT,
    RIGHT,
    /**
     * Both spellings are separate constants, so a switch has to treat CENTER and CENTRE alike.
     */
    CENTER,
    CENTRE

}
