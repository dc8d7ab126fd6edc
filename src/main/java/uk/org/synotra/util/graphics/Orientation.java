package uk.org.synotra.util.graphics;

/**
 * The direction a {@link Join} runs between two shapes. NORMAL runs left to right, or top to bottom
 * when the join leaves the bottom edges; the others reverse it.
 */
public enum Orientation
{
    /**
     * An enum value, not a bit flag, so a join holds exactly one of these four.
     */
    NORMAL,
    INVERTED,
    FLIP_VERTICAL,
    FLIP_HORIZONTAL
}
