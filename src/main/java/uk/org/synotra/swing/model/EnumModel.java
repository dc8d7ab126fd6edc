package uk.org.synotra.swing.model;

import java.awt.Graphics2D;

import uk.org.synotra.annotations.NoInstance;

/**
 * Support for models of enum constants.
 */
@NoInstance
public final class EnumModel
{

    /**
     * The constructor is private, so this class cannot be instantiated and only carries the nested
     * Renderable type.
     */
    private EnumModel()
    {
    }

    /**
     * An enum constant that can describe and draw itself, for example in a list cell.
     */
    public interface Renderable
    {

        String getDescription();

        /**
         * Draw this constant into an area of {@code w} by {@code h} pixels at the origin of {@code g}.
         */
        void render( Graphics2D g, int w, int h );

    }

}
