/*
 * Wraps a queue so that each call runs under one read/write lock from the superclass. Calls that
 * only look at the queue take the shared read lock and may overlap, while calls that change it
 * take the exclusive write lock. Each method locks, forwards to the held queue and unlocks in
 * finally, so an exception from the queue still releases the lock. The locks order only calls made
 * through this wrapper, not calls made on the held queue directly.
 */
package uk.org.synotra.util.collections.queue;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.WriteLock;
import uk.org.synotra.util.concurrent.ReadWriteConcurrencySupport;

/**
 * Synchronized Queue implementation.
 * <p>
 * The given list or queue is held, not copied, and every call is routed through the shared locks.
 */
@ThreadSafe
public class ConcurrentQueue<E>
        extends ReadWriteConcurrencySupport
        implements Queue<E>
{

    private static final long serialVersionUID = 4718457307924371530L;

    private final Queue<E> queue;

    /**
     * The list must also be a Queue, and is used as that Queue.
     */
    public ConcurrentQueue( List<E> list )
    {
        // The cast is checked at run time, so a list that is not also a Queue, such as an
        // ArrayList, throws ClassCastException here, while a LinkedList passes.
        this.queue = (Queue<E>) list;
    }

    public ConcurrentQueue( Queue<E> queue )
    {
        this.queue = queue;
    }

    @ReadLock
    @Override
    public int size()
    {
        // Several size, contains or peek calls can hold the read lock together; a reader waits
        // only while a writer holds the write lock.
        readLock().lock();
        try
        {
            return queue.size();
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public boolean isEmpty()
    {
        readLock().lock();
        try
        {
            return queue.isEmpty();
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public boolean contains( Object o )
    {
        readLock().lock();
        try
        {
            return queue.contains( o );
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
        // The lock covers only creating the iterator.
        readLock().lock();
        try
        {
            // The returned iterator's hasNext and next run without a lock, while its remove takes
            // the write lock, so a traversal can interleave with writes from other threads.
            return lockedIterator( queue.iterator() );
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public Object[] toArray()
    {
        readLock().lock();
        try
        {
            // The array is filled while writers are held off, so its contents come from a single
            // moment.
            return queue.toArray();
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public <T> T[] toArray( T[] a )
    {
        readLock().lock();
        try
        {
            return queue.toArray( a );
        }
        finally
        {
            readLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean add( E e )
    {
        writeLock().lock();
        try
        {
            return queue.add( e );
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
            return queue.remove( o );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @ReadLock
    @Override
    public boolean containsAll( Collection<?> c )
    {
        readLock().lock();
        try
        {
            return queue.containsAll( c );
        }
        finally
        {
            readLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean addAll( Collection<? extends E> c )
    {
        writeLock().lock();
        try
        {
            // The whole batch is added under one write lock, so a reader sees either none or all
            // of it, unless the queue throws partway through.
            return queue.addAll( c );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean removeAll( Collection<?> c )
    {
        writeLock().lock();
        try
        {
            return queue.removeAll( c );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean retainAll( Collection<?> c )
    {
        writeLock().lock();
        try
        {
            return queue.retainAll( c );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public void clear()
    {
        writeLock().lock();
        try
        {
            queue.clear();
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public boolean offer( E e )
    {
        writeLock().lock();
        try
        {
            return queue.offer( e );
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public E remove()
    {
        writeLock().lock();
        try
        {
            // On an empty queue the held queue's remove throws NoSuchElementException, and finally
            // still releases the write lock.
            return queue.remove();
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @WriteLock
    @Override
    public E poll()
    {
        writeLock().lock();
        try
        {
            // Takes the write lock rather than the read lock because it removes the head, so two
            // callers can never receive the same element. An empty queue gives null.
            return queue.poll();
        }
        finally
        {
            writeLock().unlock();
        }
    }

    @ReadLock
    @Override
    public E element()
    {
        readLock().lock();
        try
        {
            // Only reads the head, so the read lock is enough. On an empty queue element throws
            // NoSuchElementException, while peek returns null.
            return queue.element();
        }
        finally
        {
            readLock().unlock();
        }
    }

    @ReadLock
    @Override
    public E peek()
    {
        readLock().lock();
        try
        {
            return queue.peek();
        }
        finally
        {
            readLock().unlock();
        }
    }

}
