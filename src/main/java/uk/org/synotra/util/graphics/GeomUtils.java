package uk.org.synotra.util.graphics;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Utilities for working with geometry and graphics.
 */
public final class GeomUtils
{
    /** 2&pi; */
    public static final double TwoPI = Math.PI * 2.0;
    /** &pi;/2 */
    public static final double PIby2 = Math.PI / 2.0;
    /** &pi;/4 */
    public static final double PIby4 = Math.PI / 4.0;
    /**
     * Number of halvings in findIntersection. After 16 halvings the segment is 1/65536 of the
     * line's length, so a 1000-unit line is placed to within about 0.008 units.
     */
    private static final int TRACE_DEPTH = 16;

    private GeomUtils()
    {
    }

    public static Rectangle fitEllipse(final Rectangle b)
    {
        return fitEllipse(b, false);
    }

    public static Rectangle fitCircle(final Rectangle b)
    {
        return fitEllipse(b, true);
    }

    /**
     * Returns the bounds of an ellipse that passes through the corners of b. Each half-extent is
     * divided by sin(π/4), which multiplies it by √2. For a 100x60 box at 0,0 the radii are 70.7
     * and 42.4, so the frame is about (-20.7,-12.4,141.4,84.9).
     */
    private static Rectangle fitEllipse(final Rectangle b,
                                        final boolean circle)
    {
        double cx = b.getX() + (b.getWidth() / 2);
        double cy = b.getY() + (b.getHeight() / 2);
        double r1 = Math.abs((b.getX() - cx) / Math.sin(PIby4));
        double r2 = Math.abs((b.getY() - cy) / Math.cos(PIby4));

        if (circle) {
            // A circle takes the larger radius on both axes, so it still passes through or outside
            // every corner of b.
            r1 = r2 = Math.max(r1, r2);
        }

        return createRectangle(cx - r1, cy - r2, 2 * r1, 2 * r2);
    }

    public static Ellipse2D createEllipse2D(final Rectangle bounds)
    {
        Ellipse2D e = new Ellipse2D.Double();
        e.setFrame(bounds);
        return e;
    }

    /**
     * The result is an integer Rectangle, so fractional coordinates are not kept exactly.
     */
    public static Rectangle createRectangle(final double x,
                                            final double y,
                                            final double w,
                                            final double h)
    {
        Rectangle ret = new Rectangle();
        ret.setRect(x, y, w, h);

        return ret;
    }

    /**
     * Returns the centre point of a shape by returning the centre of it's bounding box
     * @param shape The shape to locate
     * @return the centre
     */
    public static Point2D getCentre(Shape shape)
    {
        // Uses the integer bounds, so the centre is that of the rounded box.
        return getCentre(shape.getBounds());
    }

    /**
     * Returns the centre point of a rectangle
     * @param rectangle the rectangle to locate
     * @return the centre
     */
    public static Point2D getCentre(Rectangle2D rectangle)
    {
        return new Point2D.Double(rectangle.getX() + (rectangle.getWidth() / 2),
                                  rectangle.getY() + (rectangle.getHeight() / 2));
    }

    /**
     * Returns the centre point of a line
     * @param line The line to place
     * @return the centre
     */
    public static Point2D getCentre(Line2D line)
    {
        return new Point2D.Double((line.getX1() + line.getX2()) / 2,
                                  (line.getY1() + line.getY2()) / 2
                                 );
    }

    /**
     * Returns the intersection point between 2 lines. The 2 lines may be an infinite distance from each other.
     * @todo Should return a list?
     * @param a The first line
     * @param b The second line
     * @return The intersection point. If the lines never intersect this may return a point outside of the
     * bounds of both lines.
     */
    public static Point2D findIntersection(Line2D a,
                                           Line2D b)
    {
        // f is the position of the crossing along b: 0 at b's first point, 1 at its second.
        // Parallel lines make denom zero, so the point is infinite or NaN rather than null.
        double num = (a.getY2() - a.getY1()) * (a.getX1() - b.getX1()) - (a.getX2() - a.getX1()) * (a.getY1() - b.getY1());
        double denom = (a.getY2() - a.getY1()) * (b.getX2() - b.getX1()) - (a.getX2() - a.getX1()) * (b.getY2() - b.getY1());
        double f = num / denom;

        return new Point2D.Double(
                b.getX1() + (b.getX2() - b.getX1()) * f,
                b.getY1() + (b.getY2() - b.getY1()) * f
                                 );
    }

    /**
     * Returns the intersection of a line and a shape. It will only return values that are on the line.
     * @todo Should this return a list?
     * @param line The line to use
     * @param shape The shape to test
     * @return The intersection point
     */
    public static Point2D findIntersection(Line2D line,
                                           Shape shape)
    {
        boolean containsFirst;
        // Returns null when both ends are on the same side of the border, even if the line crosses
        // it twice. The assignment records which side P1 is on for the loop.
        if ((containsFirst = shape.contains(line.getP1())) == shape.contains(line.getP2())) {
            // Either both inside or outside
            return null;
        }
        else {
            // Now find the intersection. This is slow (but accurate) and operates by repeatedly dividing the
            // line in half, keeping the half that crosses the shape's border
            Line2D l = (Line2D) line.clone();
            for (int i = 0; i < TRACE_DEPTH; i++) {
                Point2D middle = getCentre(l);
                // Invariant: P1 of l stays on containsFirst's side and P2 on the other, so the
                // border always lies within l.
                if (containsFirst == shape.contains(middle)) {
                    l = new Line2D.Double(middle, l.getP2());
                }
                else {
                    l = new Line2D.Double(l.getP1(), middle);
                }
            }
            return getCentre(l);
        }
    }

    /**
     * Keeps cap, join, mitre limit and width from the current BasicStroke. For any other stroke
     * the cast fails and round caps and joins with width 0 are used. BasicStroke rejects an empty
     * or all-zero dash array.
     */
    public static void setDashStroke(Graphics2D g,
                                     float... dash)
    {
        // Set the stroke as required
        int cap = BasicStroke.CAP_ROUND;
        int join = BasicStroke.JOIN_ROUND;
        float mitre = 1.0f;
        float width = 0f;
        try {
            BasicStroke s = (BasicStroke) g.getStroke();
            cap = s.getEndCap();
            join = s.getLineJoin();
            mitre = s.getMiterLimit();
            width = s.getLineWidth();
        }
        catch (Exception e) {
        }
        g.setStroke(new BasicStroke(width, cap, join, mitre, dash, 0f));
    }

    /**
     * Obtains the current stroke width for the stroke set in g
     * @param g The graphics to query
     * @return the width of the currently stroke in g
     */
    public static float getStrokeWidth(Graphics2D g)
    {
        Stroke s = g.getStroke();
        if (s instanceof BasicStroke) {
            return ((BasicStroke) s).getLineWidth();
        }
        else {
            // Strokes other than BasicStroke report a width of 0.
            return 0;
        }
    }

}
