/*
 * Checks ColorFactory.decode: colour names in any case and in camel-case or underscore form,
 * "#rrggbb" hex values, a fallback colour for input it cannot parse or for null, and looking a key
 * up through a function before decoding the result.
 */
package uk.org.synotra.util.graphics;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class ColorFactoryTest
{

    @Test
    public void decodesNamesNumbersAndFallsBack()
    {
        assertEquals(Color.RED, ColorFactory.decode("red"));
        assertEquals(Color.RED, ColorFactory.decode("RED"));
        assertEquals(new Color(0x12, 0x34, 0x56), ColorFactory.decode("#123456"));
        // A single bad hex digit gives the fallback colour rather than an exception.
        assertEquals(Color.BLUE, ColorFactory.decode("#12345z", Color.BLUE));
        assertEquals(Color.BLUE, ColorFactory.decode(null, Color.BLUE));
        // The function turns key "fill" into "green", which is then decoded as a name; the
        // fallback is not used.
        assertEquals(Color.GREEN, ColorFactory.decode(name -> "fill".equals(name) ? "green" : null, "fill", Color.BLUE));
    }

    @Test
    public void decodesMultiWordNames()
    {
        // Multi-word names decode in both camel-case and upper-case underscore form, with and
        // without a fallback.
        assertEquals(Color.LIGHT_GRAY, ColorFactory.decode("lightGray"));
        assertEquals(Color.LIGHT_GRAY, ColorFactory.decode("LIGHT_GRAY", Color.BLUE));
        assertEquals(Color.DARK_GRAY, ColorFactory.decode("darkGray", Color.BLUE));
        assertEquals(Color.DARK_GRAY, ColorFactory.decode("DARK_GRAY"));
    }

}
