/*
 * Forwards every Map operation, including equals, hashCode and toString, to one held map, which is
 * a HashMap unless one is passed in. The keySet, values and entrySet views are the held map's own,
 * so changes made through them reach it.
 */
package uk.org.synotra.util.collections.map;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A {@link Map} that delegates every call to an inner map.
 *
 * @param <K> Key
 * @param <V> Value
 */
public class MapWrapper<K, V>
        implements Map<K, V>, Serializable
{

    private static final long serialVersionUID = -6042153587318650391L;

    /**
     * Not transient, so serializing the wrapper also writes this map, and it succeeds only if the
     * map is serializable.
     */
    private final Map<K, V> map;

    public MapWrapper()
    {
        this( new HashMap<K, V>() );
    }

    public MapWrapper( int initialCapacity )
    {
        this( new HashMap<K, V>( initialCapacity ) );
    }

    public MapWrapper( int initialCapacity, float loadFactor )
    {
        this( new HashMap<K, V>( initialCapacity, loadFactor ) );
    }

    /**
     * The given map is held, not copied.
     */
    public MapWrapper( Map<K, V> map )
    {
        // Changes made through the caller's own reference to this map show through the wrapper,
        // and the other way round.
        this.map = map;
    }

    @Override
    public int size()
    {
        return map.size();
    }

    @Override
    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey( Object key )
    {
        return map.containsKey( key );
    }

    @Override
    public boolean containsValue( Object value )
    {
        return map.containsValue( value );
    }

    @Override
    public V get( Object key )
    {
        return map.get( key );
    }

    @Override
    public V put( K key, V value )
    {
        return map.put( key, value );
    }

    @Override
    public V remove( Object key )
    {
        return map.remove( key );
    }

    @Override
    public void putAll( Map<? extends K, ? extends V> m )
    {
        map.putAll( m );
    }

    @Override
    public void clear()
    {
        map.clear();
    }

    @Override
    public Set<K> keySet()
    {
        return map.keySet();
    }

    @Override
    public Collection<V> values()
    {
        return map.values();
    }

    @Override
    public Set<Entry<K, V>> entrySet()
    {
        return map.entrySet();
    }

    @Override
    public boolean equals( Object o )
    {
        // Because the wrapper is itself a Map, a wrapper and its held map compare equal both ways,
        // and two wrappers over equal maps are equal.
        return o == this || map.equals( o );
    }

    @Override
    public int hashCode()
    {
        return map.hashCode();
    }

    @Override
    public String toString()
    {
        return map.toString();
    }

}
