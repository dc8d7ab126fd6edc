package uk.org.synotra.util.graphics;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The shape drawn at one end of a {@link Join}.
 */
public enum JoinEnd
{
    /** No end shape: the connector runs to the end point itself. */
    NONE;

    /**
     * Returns where the connector meets this end, for an end at x,y with the connector arriving
     * from towardsX,towardsY.
     */
    public Point2D getJoinPoint( float x,
                                 float y,
                                 float towardsX,
                                 float towardsY )
    {
        // NONE ignores the towards point, so the join point is always the end point itself.
        return new Point2D.Float( x, y );
    }

    /**
     * Appends this end's shape, between the end point x,y and the join point xa,ya, to p. At the
     * start end (end false) p is empty, so the path begins at x,y. The path is never closed.
     *
     * @return p
     */
    public GeneralPath appendPath( GeneralPath p,
                                   float x,
                                   float y,
                                   float xa,
                                   float ya,
                                   boolean end,
                                   boolean forFill )
    {
        // Only the start end moves to x,y. NONE adds nothing at the far end and does not use xa,
        // ya or forFill.
        if( !end )
        {
            p.moveTo( x, y );
        }
        return p;
    }
}
