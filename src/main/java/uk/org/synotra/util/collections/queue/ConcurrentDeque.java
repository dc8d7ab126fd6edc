/*
 * Wraps a Deque so that each Deque operation declared here runs under one of the superclass's
 * locks. Methods that only look take readLock(), and methods that add or remove take writeLock().
 * Each method releases its lock in a finally block, so an exception from the deque, such as on an
 * empty deque, still frees it. Both constructors keep the same object that they pass to the
 * superclass, typed as a Deque for the double-ended operations.
 */
package uk.org.synotra.util.collections.queue;

import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.WriteLock;

/**
 * Synchronized Deque implementation
 */
@ThreadSafe
public class ConcurrentDeque<E>
        extends ConcurrentQueue<E>
        implements Deque<E>
{

    /**
     * Same reference that was given to the superclass constructor, typed so that the Deque methods
     * can be called on it.
     */
    private final Deque<E> deque;

    public ConcurrentDeque( List<E> list )
    {
        super( list );
        // The superclass constructor has already run, so a List that is not also a Deque is
        // rejected only after super(list) returns; an ArrayList fails here, while a LinkedList
        // passes.
        if( !( list instanceof Deque ) )
            throw new ClassCastException( "List must also implement Deque" );
        // The check above guarantees that this cast succeeds.
        this.deque = (Deque<E>) list;
    }

    public ConcurrentDeque( Deque<E> deque )
    {
        super( deque );
        this.deque = deque;
    }

    @Override
    public void addFirst( E e )
    {
        // The lock is taken before the try, so if lock() itself fails, finally does not unlock a
        // lock that was never held.
        writeLock().lock();
        try
        {
            deque.addFirst( e );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @Override
    public void addLast( E e )
    {
        writeLock().lock();
        try
        {
            deque.addLast( e );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @ReadLock
    @Override
    public boolean contains( Object o )
    {
        readLock().lock();
        try
        {
            // The read lock keeps writers out while the deque is scanned.
            return deque.contains( o );
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public Iterator<E> descendingIterator()
    {
        readLock().lock();
        try
        {
            // Wrapped with lockedIterator, the same way as iterator(), so walking in reverse
            // follows the same locking.
            return lockedIterator( deque.descendingIterator() );
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public E getFirst()
    {
        readLock().lock();
        try
        {
            // On an empty deque this throws NoSuchElementException, and the finally block still
            // releases the read lock.
            return deque.getFirst();
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public E getLast()
    {
        readLock().lock();
        try
        {
            return deque.getLast();
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public Iterator<E> iterator()
    {
        // The lock covers only creating the iterator. hasNext and next on the returned iterator run
        // without holding any lock, while remove takes the write lock.
        readLock().lock();
        try
        {
            return lockedIterator( deque.iterator() );
        }
        finally
        {
            readLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean offerFirst( E e )
    {
        writeLock().lock();
        try
        {
            return deque.offerFirst( e );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean offerLast( E e )
    {
        writeLock().lock();
        try
        {
            return deque.offerLast( e );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @ReadLock
    @Override
    public E peekFirst()
    {
        readLock().lock();
        try
        {
            // Returns null rather than throwing when empty, so null can also mean a stored null if
            // the deque accepts nulls.
            return deque.peekFirst();
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public E peekLast()
    {
        readLock().lock();
        try
        {
            return deque.peekLast();
        }
        finally
        {
            readLock().unlock();
        }
    }

    @WriteLock
    @Override
    public E pollFirst()
    {
        writeLock().lock();
        try
        {
            // It removes as well as reads, hence the write lock; it returns null when empty.
            return deque.pollFirst();
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public E pollLast()
    {
        writeLock().lock();
        try
        {
            return deque.pollLast();
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public E pop()
    {
        writeLock().lock();
        try
        {
            // Same as removeFirst: it throws NoSuchElementException on an empty deque.
            return deque.pop();
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public void push( E e )
    {
        writeLock().lock();
        try
        {
            // Equivalent to addFirst under the Deque contract.
            deque.push( e );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean remove( Object o )
    {
        writeLock().lock();
        try
        {
            // Removes only the first matching element, as removeFirstOccurrence does.
            return deque.remove( o );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public E removeFirst()
    {
        writeLock().lock();
        try
        {
            return deque.removeFirst();
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean removeFirstOccurrence( Object o )
    {
        writeLock().lock();
        try
        {
            return deque.removeFirstOccurrence( o );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public E removeLast()
    {
        writeLock().lock();
        try
        {
            return deque.removeLast();
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean removeLastOccurrence( Object o )
    {
        writeLock().lock();
        try
        {
            return deque.removeLastOccurrence( o );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @ReadLock
    @Override
    public int size()
    {
        readLock().lock();
        try
        {
            // The count is exact only while the lock is held. Another thread may change it as soon
            // as this returns, so size() followed by another call is not atomic.
            return deque.size();
        }
        finally
        {
            readLock().unlock();
        }
    }

}
