/*
 * Checks GeomUtils: where two lines cross, the centre of a rectangle, and where a line crosses a
 * shape's border.
 */
package uk.org.synotra.util.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.junit.Test;

public class GeomUtilsTest
{

    @Test
    public void crossingOfTwoLines()
    {
        Point2D p = GeomUtils.findIntersection(new Line2D.Double(0, 0, 10, 10), new Line2D.Double(0, 10, 10, 0));
        // The two diagonals of the 10 by 10 square meet at (5, 5).
        assertEquals(new Point2D.Double(5, 5), p);
    }

    @Test
    public void centreOfRectangle()
    {
        // Centre is x plus half the width and y plus half the height: 10 + 15 = 25 and 20 + 20 =
        // 40.
        assertEquals(new Point2D.Double(25, 40), GeomUtils.getCentre(new Rectangle(10, 20, 30, 40)));
    }

    @Test
    public void crossingOfLineWithShapeBorder()
    {
        Rectangle r = new Rectangle(20, 20, 60, 60);
        // The segment runs from (0, 50) outside the rectangle to (50, 50) inside it, so it crosses
        // the left edge at x = 20.
        Point2D p = GeomUtils.findIntersection(new Line2D.Double(0, 50, 50, 50), r);
        // Compared within 0.01 rather than exactly.
        assertEquals(20, p.getX(), 0.01);
        assertEquals(50, p.getY(), 0.01);
        // both ends inside, or both outside
        assertNull(GeomUtils.findIntersection(new Line2D.Double(30, 50, 50, 50), r));
        // Crossing the border twice, from outside to outside, also gives null, as does a segment
        // wholly inside.
        assertNull(GeomUtils.findIntersection(new Line2D.Double(0, 50, 100, 50), r));
    }

}
