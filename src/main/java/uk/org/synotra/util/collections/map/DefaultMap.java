package uk.org.synotra.util.collections.map;

import java.util.Map;

/**
 * A {@link MapWrapper} that can return a default value in place of a missing or null value.
 *
 * @param <K> Key
 * @param <V> Value
 */
public class DefaultMap<K, V>
        extends MapWrapper<K, V>
{

    private static final long serialVersionUID = 1026366066407598855L;

    /**
     * The constructors only forward to MapWrapper, so sizing and copying follow its rules.
     */
    public DefaultMap()
    {
    }

    public DefaultMap( int initialCapacity )
    {
        super( initialCapacity );
    }

    public DefaultMap( int initialCapacity, float loadFactor )
    {
        super( initialCapacity, loadFactor );
    }

    public DefaultMap( Map<K, V> map )
    {
        super( map );
    }

    /**
     * Gets a value within this map, but returns the provided default value if it does not currently exist. This method also covers the situation where the value exists but is null. In this
     * case the default value is still returned.
     *
     * @param key          key
     * @param defaultValue Default value to return
     *
     * @return value
     */
    public final V get( Object key, V defaultValue )
    {
        // An absent key and a key mapped to null both come back as null here, so both give
        // defaultValue. containsKey is never consulted.
        V value = super.get( key );
        return value == null ? defaultValue : value;
    }

}
