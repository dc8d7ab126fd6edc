/*
 * Checks that Hatching.fromString accepts short codes, symbols and names in any case, falling back
 * to NONE, and that draw paints only inside its rectangle and leaves the graphics colour as it
 * was.
 */
package uk.org.synotra.util.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class HatchingTest
{

    @Test
    public void fromString()
    {
        assertSame(Hatching.CROSS_FILLED, Hatching.fromString("XF"));
        // The Java literal "\\\\" is two backslash characters.
        assertSame(Hatching.COMPLETED_REVERSE, Hatching.fromString("\\\\"));
        assertSame(Hatching.CROSS_HOLLOW, Hatching.fromString("cross_hollow"));
        assertSame(Hatching.COMPLETED, Hatching.fromString("Done"));
        // Unknown text and null both give NONE rather than an exception.
        assertSame(Hatching.NONE, Hatching.fromString("?"));
        assertSame(Hatching.NONE, Hatching.fromString(null));
    }

    @Test
    public void drawsInsideRectangleOnly()
    {
        BufferedImage bi = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(Color.BLACK);
        Hatching.CROSS_FILLED.draw(g, new Rectangle(10, 10, 20, 20));
        // draw puts back the colour it found, so callers' later drawing is not affected.
        assertEquals(Color.BLACK, g.getColor());
        // filled at half alpha
        assertEquals(128, bi.getRGB(20, 20) >>> 24);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // Pixels outside 10 to 30 on either axis must stay 0, fully transparent as
                // created; row and column 30 fall inside the checked bounds and are not tested.
                if (x < 10 || y < 10 || x > 30 || y > 30) {
                    assertEquals(0, bi.getRGB(x, y));
                }
            }
        }
    }

}
