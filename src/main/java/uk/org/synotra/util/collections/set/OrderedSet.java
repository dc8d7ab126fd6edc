package uk.org.synotra.util.collections.set;

import java.util.Iterator;

/**
 * A set of values held in an order, each under a key. A value may be placed before or after the value of another
 * key, and {@link #reorder()} applies those placements again.
 */
public interface OrderedSet<K, V>
        extends Iterable<V>
{

    Iterator<V> reversedIterator();

    boolean isEmpty();

    Entry<K, V> findHead();

    Entry<K, V> findTail();

    V get( K key );

    V remove( K key );

    Entry<K, V> findEntry( K key );

    int indexOf( K key );

    /**
     * Takes both placement keys, as add does, while addBefore and addAfter each carry only one of
     * them.
     */
    Entry<K, V> createEntry( K before, K after, K key, V value );

    void append( K key, V value );

    void add( K before, K after, K key, V value );

    void addBefore( K before, K key, V value );

    void addAfter( K after, K key, V value );

    void insertEntry( Entry<K, V> prev, Entry<K, V> next, Entry<K, V> entry );

    void removeEntry( Entry<K, V> entry );

    void clear();

    /**
     * Puts entries back in the before and after order given when they were added.
     */
    void reorder();

    /**
     * One value of an {@link OrderedSet} with its key.
     */
    interface Entry<K, V>
    {

        /**
         * @return The set holding this entry, or null when it is in none
         */
        OrderedSet getSet();

        K getKey();

        V getValue();

    }

}
