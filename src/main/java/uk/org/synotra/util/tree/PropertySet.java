package uk.org.synotra.util.tree;

/**
 * A set of named properties.
 */
public interface PropertySet
{

    /**
     * Returns the style value with the given name, or null if it is not set.
     */
    String getStyle( String name );

}
