package uk.org.synotra.util.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import uk.org.synotra.swing.model.EnumModel;
import uk.org.synotra.util.string.StringUtils;

/**
 * Mode 0 is solid, 1 is dashed (8 on, 4 off) and 2 is dotted (4 on, 4 off). Only solid joins are
 * fillable.
 */
public enum Join
        implements EnumModel.Renderable
{
    CUBIC( 0 ),
    QUAD( 0 ),
    STRAIGHT( 0 ),
    DIRECT( 0 ),
    CUBIC_DASHED( 1 ),
    QUAD_DASHED( 1 ),
    STRAIGHT_DASHED( 1 ),
    DIRECT_DASHED( 1 ),
    CUBIC_DOTTED( 2 ),
    QUAD_DOTTED( 2 ),
    STRAIGHT_DOTTED( 2 ),
    DIRECT_DOTTED( 2 );
    private int mode;
    private boolean fillable;

    private Join( int mode )
    {
        this.mode = mode;
        fillable = mode == 0;
    }

    /**
     * With bottom set, the join leaves the top or bottom edges. Otherwise it leaves the sides.
     * INVERTED and the matching flip reverse the direction.
     */
    public final void draw( Graphics g,
                            Orientation orientation,
                            boolean bottom,
                            Shape fromShape,
                            JoinEnd fromJoin,
                            Shape toShape,
                            JoinEnd toJoin )
    {

        // Work out the join points between the cell shapes and the join lines
        Rectangle from = fromShape.getBounds();
        Rectangle to = toShape.getBounds();

        // This plots the joins between shapes. This way joins don't overlap cells.
        // the four points of a join p1 is after the start cell shape and p4 before the end cell shape
        // The inner p2 & p3 lines denote any bend the join has.
        // With bezier & quadratic joins p2 & p3 are control points
        double x1;
        double y1;
        double x2;
        double y2;
        double x3;
        double y3;
        double x4;
        double y4;

        Point2D fc = GeomUtils.getCentre(fromShape);
        Point2D tc = GeomUtils.getCentre(toShape);

        // Wrap the join en points around the min/max cross over
        // And adjust p2&p3 accordingly
        if (bottom) {
            x1 = x2 = fc.getX();  // directly under the shape centres
            x3 = x4 = tc.getX();
            switch (orientation) {
                case INVERTED:
                case FLIP_VERTICAL:
                    y1 = from.getY();  // Top of source
                    y4 = to.getY() + to.getHeight(); // bottom of target
                    // Both bend points sit halfway between the edges, so the join turns at the
                    // midpoint. For y1=100 and y4=40, y2 and y3 are 70.
                    y3 = y4 + ((y1 - y4) / 2);
                    y2 = y3;
                    break;
                default:
                    y1 = from.getY() + from.getHeight(); // bottom of source
                    y4 = to.getY(); // top of target
                    y3 = y1 + ((y4 - y1) / 2);
                    y2 = y3;
                    break;
            }
        } else {
            y1 = y2 = fc.getY();  // directly alongside the shape centres
            y3 = y4 = tc.getY();
            switch (orientation) {
                case INVERTED:
                case FLIP_HORIZONTAL:
                    x1 = from.getX(); // x=0 of source
                    x4 = to.getX() + to.getWidth();  // width of target
                    x3 = x4 + ((x1 - x4) / 2);
                    x2 = x3;
                    break;
                default:
                    x1 = from.getX() + from.getWidth();  // width of source
                    x4 = to.getX(); // x=0 of target
                    x3 = x1 + ((x4 - x1) / 2);
                    x2 = x3;
                    break;
            }
        }

        // Now find the exact points of contact between each cell and the end points (p1 & p4)
        Point2D pt = new Point2D.Double(x1, y1);
        // The line from the bounding-box point towards the shape centre meets the shape's actual
        // outline. This lets non-rectangular shapes be joined at their border. A null result keeps
        // the box point.
        Line2D line = new Line2D.Double(pt, fc);
        Point2D np = GeomUtils.findIntersection(line, fromShape);
        if (np != null) {
            // The contact point is truncated to whole units.
            x1 = (int) np.getX();
            y1 = (int) np.getY();
        }
        pt.setLocation(x4, y4);
        line = new Line2D.Double(pt, tc);
        np = GeomUtils.findIntersection(line, toShape);
        if (np != null) {
            x4 = (int) np.getX();
            y4 = (int) np.getY();
        }

        draw(g, x1, y1, x2, y2, x3, y3, x4, y4, fromJoin, toJoin);

    }

    public final void draw( Graphics g,
                            double x1,
                            double y1,
                            double x2,
                            double y2,
                            double x3,
                            double y3,
                            double x4,
                            double y4,
                            JoinEnd fromJoin,
                            JoinEnd toJoin )
    {
        // g must be a Graphics2D, or a ClassCastException is thrown.
        draw( (Graphics2D) g, x1, y1, x2, y2, x3, y3, x4, y4, fromJoin, toJoin );
    }

    public final void draw( Graphics2D g,
                            double x1,
                            double y1,
                            double x2,
                            double y2,
                            double x3,
                            double y3,
                            double x4,
                            double y4,
                            JoinEnd fromJoin,
                            JoinEnd toJoin )
    {
        // Null colours leave g's current colour in use.
        draw( g, x1, y1, x2, y2, x3, y3, x4, y4, fromJoin, toJoin, null, null );
    }

    public final void draw( Graphics2D g,
                            double x1,
                            double y1,
                            double x2,
                            double y2,
                            double x3,
                            double y3,
                            double x4,
                            double y4,
                            JoinEnd fromJoin,
                            JoinEnd toJoin,
                            Color color )
    {
        draw( g, x1, y1, x2, y2, x3, y3, x4, y4, fromJoin, toJoin, color, color );
    }

    public final void draw( Graphics2D g,
                            double x1,
                            double y1,
                            double x2,
                            double y2,
                            double x3,
                            double y3,
                            double x4,
                            double y4,
                            JoinEnd fromJoin,
                            JoinEnd toJoin,
                            Color borderColor,
                            Color fillColor )
    {
        // Colour and stroke are changed on a copy, so the caller's g is unchanged. The finally
        // block disposes the copy even if drawing throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // The path object for holding what to draw
            GeneralPath p = new GeneralPath();

            // Fill first, then draw the outline over it. The reset stops the closed fill path from
            // being stroked as well.
            if (fillable) {
                // Add the lines
                appendPath(p, (float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4, fromJoin, toJoin, true);

                // Fill the shape
                if (fillColor != null) {
                    // The fill falls back to the border colour, then to the current colour.
                    g2.setColor(fillColor);
                } else if (borderColor != null) {
                    g2.setColor(borderColor);
                }

                g2.fill(p);
                p.reset();
            }

            // Add the lines
            appendPath(p, (float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4, fromJoin, toJoin, false);

            // Use the border colour for the outline if given
            if (borderColor != null) {
                g2.setColor(borderColor);
            }

            // Set the stroke if dashed
            switch (mode) {
                case 1:
                    GeomUtils.setDashStroke(g2, 8f, 4f);
                    break;
                case 2:
                    GeomUtils.setDashStroke(g2, 4f, 4f);
                    break;
            }

            // Draw the shape
            g2.draw(p);
        } finally {
            g2.dispose();
        }
    }

    /**
     * This appends a join's path to a GeneralPath.
     * <p/>
     * The points are the hard entry end joins (p1, p2, p3 & p4)
     * Then the fromJoin shape and the toJoin shape.
     * It first finds the points of each end by searching the joins (so the control points align with the join
     * visual representation).
     * We then draw the joins onto the GeneralPath object in three parts.
     * 1.) The fromJoin shape.
     * 2.) The line between the two join points. Normally a line but for joins it may be a bezier or other line.
     * 3.) The toJoin shape. This is worked out as the opposite of the fromJoin shape.
     * When forFill is set the path is then drawn back to the start so it can be filled.
     *
     * @param p the path to append to, or null to create a new one
     * @param forFill true to close the path back to the start for filling
     * @return the path
     */
    public final GeneralPath appendPath( GeneralPath p,
                                         float x1,
                                         float y1,
                                         float x2,
                                         float y2,
                                         float x3,
                                         float y3,
                                         float x4,
                                         float y4,
                                         JoinEnd fromJoin,
                                         JoinEnd toJoin,
                                         boolean forFill )
    {
        // The path object for holding what to draw
        if (p == null) {
            p = new GeneralPath();
        }

        // Find the points on the fromJoin & toJoin ends
        Point2D pt = fromJoin.getJoinPoint(x1, y1, x2, y2);
        float x1a = (float) pt.getX();
        float y1a = (float) pt.getY();

        pt = toJoin.getJoinPoint(x4, y4, x3, y3);
        float x4a = (float) pt.getX();
        float y4a = (float) pt.getY();

        // Add the lines
        p = fromJoin.appendPath(p, x1, y1, x1a, y1a, false, forFill);
        switch (this) {
            case DIRECT:
            case DIRECT_DASHED:
            case DIRECT_DOTTED:
                p.lineTo(x4a, y4a); // straight to p4
                break;
            case CUBIC:
            case CUBIC_DASHED:
            case CUBIC_DOTTED:
                p.curveTo(x2, y2, x3, y3, x4a, y4a);
                break;
            case QUAD:
            case QUAD_DASHED:
            case QUAD_DOTTED:
                // Two quadratic segments meet at the midpoint of p2 and p3, so the curve passes
                // smoothly through it. For p2=(10,0) and p3=(10,20) they meet at (10,10).
                p.quadTo(x2, y2, x2 + ((x3 - x2) / 2f), y2 + ((y3 - y2) / 2f));
                p.quadTo(x3, y3, x4a, y4a);
                break;

            // straight joins go via both corners
            default:
                // STRAIGHT joins turn at both bend points.
                p.lineTo(x2, y2); // corner 1
                p.lineTo(x3, y3); // corner 2
                p.lineTo(x4a, y4a); // straight to p4
                break;
        }
        p = toJoin.appendPath(p, x4, y4, x4a, y4a, true, forFill);
        // For filling, the path retraces the forward route in reverse. Swapping the control points
        // reproduces the same cubic, and the quad case passes through the same midpoint.
        if (forFill) {
            // draw the reverse path back to the start
            switch (this) {
                case DIRECT:
                case DIRECT_DASHED:
                case DIRECT_DOTTED:
                    p.lineTo(x1a, y1a); // straight to p1
                    break;
                case CUBIC:
                case CUBIC_DASHED:
                case CUBIC_DOTTED:
                    p.curveTo(x3, y3, x2, y2, x1a, y1a);
                    break;
                case QUAD:
                case QUAD_DASHED:
                case QUAD_DOTTED:
                    p.quadTo(x3, y3, x2 + ((x3 - x2) / 2f), y2 + ((y3 - y2) / 2f));
                    p.quadTo(x2, y2, x1a, y1a);
                    break;

                // straight joins go via both corners
                default:
                    p.lineTo(x3, y3); // corner 2
                    p.lineTo(x2, y2); // corner 1
                    p.lineTo(x1a, y1a); // straight to p1
                    break;
            }
        }

        return p;
    }

    @Override
    public String getDescription()
    {
        // Join does not override toString, so this is the constant's name.
        return StringUtils.capitaliseEnum( this.toString() );
    }

    @Override
    public void render( Graphics2D g,
                        int w,
                        int h )
    {
        // We need to fit 4 points into w/h

        double x1 = (w - 8.0) / 3.0;
        double x2 = x1 + x1;
        double x3 = x2 + x1;
        double y1 = h / 3.0;
        double y2 = y1 + y1;

        draw( g, x1, y1, x2, y1, x2, y2, x3, y2, JoinEnd.NONE, JoinEnd.NONE );
    }
}
