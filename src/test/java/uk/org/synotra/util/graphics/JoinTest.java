/*
 * Checks that each Join style draws a connecting line between two rectangles on a 100x100
 * transparent ARGB image. It samples pixels along the line between the shapes, where an ARGB value
 * of 0 means nothing was painted. Every test draws through the helper, which passes JoinEnd.NONE
 * for both ends.
 */
package uk.org.synotra.util.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class JoinTest
{

    /**
     * Renders one join into a fresh image whose pixels all start at 0, and disposes the graphics
     * context before the caller reads any pixels.
     */
    private static BufferedImage draw(Join join, Orientation o, boolean bottom, Rectangle from, Rectangle to)
    {
        BufferedImage bi = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        join.draw(g, o, bottom, from, JoinEnd.NONE, to, JoinEnd.NONE);
        g.dispose();
        return bi;
    }

    @Test
    public void drawsBetweenShapes()
    {
        // The shapes span x 0..19 and 60..79 with centre y 20, so every column of the gap from x
        // 21 to 59 must be painted on that row.
        BufferedImage bi = draw(Join.STRAIGHT, Orientation.NORMAL, false, new Rectangle(0, 10, 20, 20), new Rectangle(60, 10, 20, 20));
        for (int x = 21; x < 60; x++) {
            assertNotEquals(0, bi.getRGB(x, 20));
        }
        // not over the shapes
        assertEquals(0, bi.getRGB(10, 20));
        assertEquals(0, bi.getRGB(70, 20));
    }

    @Test
    public void orientationAndDashes()
    {
        // from the top of the lower shape to the bottom of the upper one
        BufferedImage bi = draw(Join.DIRECT, Orientation.FLIP_VERTICAL, true, new Rectangle(10, 60, 20, 20), new Rectangle(10, 0, 20, 20));
        // Point (20,40) lies between the upper shape's bottom edge (y 20) and the lower shape's
        // top edge (y 60).
        assertNotEquals(0, bi.getRGB(20, 40));
        // Point (20,70) is inside the lower shape, so it must stay clear.
        assertEquals(0, bi.getRGB(20, 70));
        // the dashed join leaves gaps
        bi = draw(Join.DIRECT_DASHED, Orientation.INVERTED, false, new Rectangle(60, 10, 20, 20), new Rectangle(0, 10, 20, 20));
        int set = 0;
        for (int x = 21; x < 60; x++) {
            set += bi.getRGB(x, 20) == 0 ? 0 : 1;
        }
        // The gap holds 39 sampled columns, and a dashed line must paint some of them but not all,
        // so the count must fall between 16 and 34.
        assertTrue(set > 15 && set < 35);
    }

}
