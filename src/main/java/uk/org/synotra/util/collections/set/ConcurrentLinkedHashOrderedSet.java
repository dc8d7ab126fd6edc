package uk.org.synotra.util.collections.set;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.jcip.annotations.ThreadSafe;

/**
 * An implementation of an {@link OrderedSet} for fast access via both an ordered list, and a hash table.
 * <ul>
 * <li>
 * Querying on the key is near <em>O(1)</em>
 * </li>
 * <li>
 * Queries on the corresponding entry is <em>O(1)</em>
 * </li>
 * </ul>
 */
@ThreadSafe
public class ConcurrentLinkedHashOrderedSet<K, V>
        extends LinkedHashOrderedSet<K, V>
{

    /**
     * One lock per instance guards both the linked list and the key map, so a structural change is
     * never seen half-applied. Lookups share the read lock; inserts, clears, removals and reorders
     * take the exclusive write lock.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    public ConcurrentLinkedHashOrderedSet()
    {
    }

    @Override
    public Entry<K, V> findTail()
    {
        // Holding the read lock means tail is not read while a writer is relinking it.
        lock.readLock().lock();
        try {
            return super.findTail();
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public V get( K key )
    {
        lock.readLock().lock();
        try {
            return super.get( key );
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public V remove( K key )
    {
        lock.writeLock().lock();
        try {
            return super.remove( key );
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public Entry<K, V> findEntry( K key )
    {
        lock.readLock().lock();
        try {
            return super.findEntry( key );
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void append( K key, V value )
    {
        // The insert updates the list links and the key map together, so it needs the exclusive
        // lock.
        lock.writeLock().lock();
        try {
            super.append( key, value );
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void addBefore( K before, K key, V value )
    {
        lock.writeLock().lock();
        try {
            super.addBefore( before, key, value );
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void addAfter( K after, K key, V value )
    {
        lock.writeLock().lock();
        try {
            super.addAfter( after, key, value );
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void insertEntry( Entry<K, V> prev, Entry<K, V> next, Entry<K, V> entry )
    {
        lock.writeLock().lock();
        try {
            super.insertEntry( prev, next, entry );
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeEntry( Entry<K, V> entry )
    {
        // Null entries, foreign Entry types and entries owned by another set return without taking
        // the lock at all.
        if( entry == null ||
            !(entry instanceof LinkedOrderedSet.OSEntry) ||
            !this.equals( entry.getSet() ) ) {
            return;
        }

        lock.writeLock().lock();
        try {
            super.removeEntry( entry );
        }
        finally {
            lock.writeLock().unlock();
        }

    }

    @Override
    public void clear()
    {
        lock.writeLock().lock();
        try {
            super.clear();
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void reorder()
    {
        // The whole rebuild runs under one write lock. No reader can observe the list while it is
        // emptied and re-filled.
        lock.writeLock().lock();
        try {
            super.reorder();
        }
        finally {
            lock.writeLock().unlock();
        }
    }
}
