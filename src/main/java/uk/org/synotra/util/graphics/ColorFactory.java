package uk.org.synotra.util.graphics;

import java.awt.Color;
import java.lang.reflect.Field;

import uk.org.synotra.util.tree.PropertySet;

/**
 * A colour utility.
 */
public final class ColorFactory
{

    private ColorFactory()
    {
    }

    /**
     * Decode a colour
     */
    public static Color decode(String s)
    {
        // Color constant names like "red" or "RED" are tried first through reflection. Any failure
        // falls back to Color.decode, which parses numbers such as "#FF0000" or "0xFF0000".
        try {
            // Try to decode it as a key
            Field f;
            try {
                f = Color.class.getField(s);
            }
            catch (NoSuchFieldException e) {
                f = Color.class.getField(s.toLowerCase());
            }
            return (Color) f.get(null);
        }
        catch (Exception e) {
            return Color.decode(s);
        }
    }

    /**
     * Decode a string as a colour, resorting to a default value on failure
     */
    public static Color decode(String s,
                               Color defaultColor)
    {
        try {
            // A null string gives the default without decoding. Any exception from decoding, such
            // as a malformed number, also gives the default.
            return s == null ? defaultColor : decode(s);
        }
        catch (Exception e) {
            return defaultColor;
        }
    }

    public static Color decode(PropertySet ps,
                               String s,
                               Color defaultColor)
    {
        return decode(ps.getStyle(s), defaultColor);
    }

}
