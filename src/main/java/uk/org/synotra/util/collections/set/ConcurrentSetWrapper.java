package uk.org.synotra.util.collections.set;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import net.jcip.annotations.ThreadSafe;

import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.WriteLock;
import uk.org.synotra.util.concurrent.ReadWriteConcurrencySupport;

/**
 * A {@link ConcurrentSet} that wraps around another {@link Set}.
 */
@ThreadSafe
public class ConcurrentSetWrapper<E>
        extends ReadWriteConcurrencySupport
        implements Set<E>,
                   ConcurrentSet<E>,
                   Serializable
{

    private static final long serialVersionUID = -1424769029926980924L;

    /**
     * The underlying Set used to store the elements.
     */
    private final Set<E> set;

    /**
     * Create a ConcurrentSetWrapper wrapping the specified {@link Set}
     * @param set The underlying set to wrap
     */
    public ConcurrentSetWrapper( Set<E> set )
    {
        // The given set is held, not copied. Changes made through another reference to it do not
        // go through this wrapper's locks.
        this.set = set;
    }

    @Override
    @ReadLock
    public int size()
    {
        // Reads take the shared lock so they never see the wrapped set partway through a write
        // made through this wrapper.
        readLock().lock();
        try {
            return set.size();
        }
        finally {
            readLock().unlock();
        }
    }

    @Override
    @ReadLock
    public boolean isEmpty()
    {
        readLock().lock();
        try {
            return set.isEmpty();
        }
        finally {
            readLock().unlock();
        }
    }

    @Override
    @ReadLock
    public boolean contains( Object o )
    {
        readLock().lock();
        try {
            return set.contains( o );
        }
        finally {
            readLock().unlock();
        }
    }

    @Override
    @ReadLock
    public Iterator<E> iterator()
    {
        readLock().lock();
        try {
            // The returned iterator forwards hasNext and next straight to the wrapped set's
            // iterator, and remove under the write lock. The read lock is held only while that
            // iterator is created.
            return lockedIterator( set.iterator() );
        }
        finally {
            readLock().unlock();
        }
    }

    @Override
    @ReadLock
    public Object[] toArray()
    {
        readLock().lock();
        try {
            return set.toArray();
        }
        finally {
            readLock().unlock();
        }
    }

    @Override
    @ReadLock
    public <T> T[] toArray( T[] a )
    {
        readLock().lock();
        try {
            // This follows the Set contract: the elements go into a if they fit, otherwise a new
            // array of the same runtime type is returned.
            return set.toArray( a );
        }
        finally {
            readLock().unlock();
        }
    }

    @Override
    @WriteLock
    public boolean add( E e )
    {
        // The wrapped set is mutated, so the exclusive lock keeps readers and other writers out
        // until the add completes.
        writeLock().lock();
        try {
            return set.add( e );
        }
        finally {
            writeLock().unlock();
        }
    }

    @Override
    @WriteLock
    public boolean remove( Object o )
    {
        writeLock().lock();
        try {
            return set.remove( o );
        }
        finally {
            writeLock().unlock();
        }
    }

    @Override
    @ReadLock
    public boolean containsAll( Collection<?> c )
    {
        readLock().lock();
        try {
            // Every element of c is tested against one state of the set, because the read lock is
            // held for the whole check.
            return set.containsAll( c );
        }
        finally {
            readLock().unlock();
        }
    }

    @Override
    @WriteLock
    public boolean addAll( Collection<? extends E> c )
    {
        writeLock().lock();
        try {
            // All elements are added under one write lock, so readers see either none of them or
            // all of them.
            return set.addAll( c );
        }
        finally {
            writeLock().unlock();
        }
    }

    @Override
    @WriteLock
    public boolean retainAll( Collection<?> c )
    {
        writeLock().lock();
        // Removal of every non-matching element happens under a single exclusive hold.
        try {
            return set.retainAll( c );
        }
        finally {
            writeLock().unlock();
        }
    }

    @Override
    @WriteLock
    public boolean removeAll( Collection<?> c )
    {
        writeLock().lock();
        try {
            return set.removeAll( c );
        }
        finally {
            writeLock().unlock();
        }
    }

    @Override
    @WriteLock
    public void clear()
    {
        writeLock().lock();
        try {
            set.clear();
        }
        finally {
            writeLock().unlock();
        }
    }

    /**
     * Add the element only if it's not already set.
     * <p>
     * @param e The element to add if not already set
     * @return True if the element was added
     * @deprecated The same as the Set's <code>add()</code> method
     */
    @Override
    @Deprecated
    @WriteLock
    public boolean addIfAbsent( E e )
    {
        writeLock().lock();
        try {
            // This has the same effect as add(e), which only adds when the element is absent.
            return add( e );
        }
        finally {
            writeLock().unlock();
        }
    }

}
