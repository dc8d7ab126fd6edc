/*
 * Parses a hatching style from its format code or constant name, and draws that pattern into a
 * rectangle on a Graphics2D. Each constant carries a format string, which toString returns, and a
 * flag that makes draw fill the shape rather than stroke it. draw builds a path, an area or the
 * bounds for the constant, then either fills it in a half-transparent version of the current
 * colour or strokes it. render lets a swatch be drawn at a given width and height.
 */
package uk.org.synotra.util.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

import uk.org.synotra.swing.model.EnumModel;
import uk.org.synotra.util.string.StringUtils;

/** Various styles of hatching */
public enum Hatching
        implements EnumModel.Renderable
{
    NONE( "", false ),
    COMPLETED( "/", false ),
    /**
     * The F suffix marks the variants whose filled flag makes draw fill the shape instead of
     * stroking it.
     */
    COMPLETED_FILLED( "/F", true ),
    /**
     * The Java literal holds two backslash characters, and fromString matches the format exactly.
     */
    COMPLETED_REVERSE( "\\\\", false ),
    COMPLETED_REVERSE_FILLED( "\\\\F", true ),
    CROSS( "X", false ),
    /**
     * Shares the band outline built for CROSS_FILLED, but filled is false, so the outline is
     * stroked.
     */
    CROSS_HOLLOW( "XH", false ),
    CROSS_FILLED( "XF", true ),
    MINUS( "-", false ),
    MINUS_FILLED( "-F", true ),
    PLUS( "+", false ),
    PLUS_FILLED( "+F", true ),
    SOLID( "S", true );

    private String format;
    private boolean filled;

    private Hatching( String format,
                      boolean filled )
    {
        this.format = format;
        this.filled = filled;
    }

    @Override
    public String toString()
    {
        return format;
    }

    public static Hatching fromString( String s )
    {
        if( s != null )
        {
            for( Hatching h : values() )
            {
                // A format code must match exactly but a name ignores case: "completed_filled"
                // finds COMPLETED_FILLED, while "x" finds nothing, because the format is "X" and
                // the name is CROSS.
                if( h.toString().equals( s ) || h.name().equalsIgnoreCase( s ) )
                {
                    return h;
                }
            }
            // Also include done
            if( "done".equalsIgnoreCase( s ) )
            {
                return COMPLETED;
            }
        }
        // Null or unrecognised text falls back to NONE instead of throwing.
        return NONE;
    }

    public void draw( Graphics2D g, Rectangle bounds )
    {
        GeneralPath p = new GeneralPath();
        // Starts as the open path; SOLID and the two-band cases replace it.
        Shape s = p;
        Area a = null;
        float x0 = (float) bounds.getX();
        float y0 = (float) bounds.getY();
        float w = (float) bounds.getWidth();
        float h = (float) bounds.getHeight();
        float x1 = x0 + w;
        float y1 = y0 + h;
        float cx = x0 + w / 2.0f;
        float cy = y0 + h / 2.0f;
        switch( this )
        {
            case SOLID:
                s = bounds;
                break;
            case COMPLETED:
                p.moveTo( x0, y1 );
                p.lineTo( x1, y0 );
                break;
            case COMPLETED_FILLED:
                p.moveTo( x0, y1 );
                // Traces a diagonal band 4 units wide: for bounds 0,0,20,10 the points are
                // (0,10),(4,10),(20,4),(20,0),(16,0),(0,6), and filling closes the last edge
                // implicitly.
                p.lineTo( x0 + 4.0f, y1 );
                p.lineTo( x1, y0 + 4.0f );
                p.lineTo( x1, y0 );
                p.lineTo( x1 - 4.0f, y0 );
                p.lineTo( x0, y1 - 4.0f );
                break;
            case COMPLETED_REVERSE:
                p.moveTo( x0, y0 );
                p.lineTo( x1, y1 );
                break;
            case COMPLETED_REVERSE_FILLED:
                p.moveTo( x0, y0 );
                p.lineTo( x0 + 4.0f, y0 );
                p.lineTo( x1, y1 - 4.0f );
                p.lineTo( x1, y1 );
                p.lineTo( x1 - 4.0f, y1 );
                p.lineTo( x0, y0 + 4.0f );
                break;
            case CROSS:
                p.moveTo( x0, y1 );
                p.lineTo( x1, y0 );
                p.moveTo( x0, y0 );
                p.lineTo( x1, y1 );
                break;
            case CROSS_FILLED:
            case CROSS_HOLLOW:
                p.moveTo( x0, y1 );
                p.lineTo( x0 + 4.0f, y1 );
                p.lineTo( x1, y0 + 4.0f );
                p.lineTo( x1, y0 );
                p.lineTo( x1 - 4.0f, y0 );
                p.lineTo( x0, y1 - 4.0f );
                p.closePath();
                // Merging both bands into one Area gives a single outline, so CROSS_HOLLOW strokes
                // the combined border rather than the edges that cross inside it.
                s = a = new Area( p );
                // The Area keeps its own geometry, so p can be cleared and reused for the second
                // band.
                p.reset();
                p.moveTo( x0, y0 );
                p.lineTo( x0 + 4.0f, y0 );
                p.lineTo( x1, y1 - 4.0f );
                p.lineTo( x1, y1 );
                p.lineTo( x1 - 4.0f, y1 );
                p.lineTo( x0, y0 + 4.0f );
                p.closePath();
                a.add( new Area( p ) );
                break;
            case MINUS:
                p.moveTo( x0, cy );
                p.lineTo( x1, cy );
                break;
            case MINUS_FILLED:
                // A bar 4 units tall centred on cy, giving the filled minus sign its thickness.
                p.moveTo( x0, cy - 2 );
                p.lineTo( x1, cy - 2 );
                p.lineTo( x1, cy + 2 );
                p.lineTo( x0, cy + 2 );
                p.closePath();
                break;
            case PLUS:
                p.moveTo( x0, cy );
                p.lineTo( x1, cy );
                p.moveTo( cx, y0 );
                p.lineTo( cx, y1 );
                break;
            case PLUS_FILLED:
                p.moveTo( x0, cy - 2 );
                p.lineTo( x1, cy - 2 );
                p.lineTo( x1, cy + 2 );
                p.lineTo( x0, cy + 2 );
                p.closePath();
                s = a = new Area( p );
                p.reset();
                p.moveTo( cx - 2, y0 );
                p.lineTo( cx - 2, y1 );
                p.lineTo( cx + 2, y1 );
                p.lineTo( cx + 2, y0 );
                p.closePath();
                a.add( new Area( p ) );
                break;

            // NONE reaches this branch and draws nothing.
            default:
                return;
        }

        if( filled )
        {
            Color c = g.getColor();
            // An alpha of 128 out of 255 gives about half opacity; the caller's colour is put back
            // afterwards so its graphics state is left as it was.
            g.setColor( new Color( c.getRed(), c.getGreen(), c.getBlue(), 128 ) );
            g.fill( s );
            g.setColor( c );
        }
        else
        {
            g.draw( s );
        }

    }

    @Override
    public String getDescription()
    {
        // The description comes from the constant name, not from the format code that toString
        // returns.
        return StringUtils.capitaliseEnum( name() );
    }

    @Override
    public void render( Graphics2D g, int w, int h )
    {
        // The swatch rectangle sits at the origin with the given width and height.
        draw( g, new Rectangle( w, h ) );
    }
}
