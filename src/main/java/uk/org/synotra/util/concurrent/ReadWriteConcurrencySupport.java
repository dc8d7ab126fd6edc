package uk.org.synotra.util.concurrent;

import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import uk.org.synotra.annotations.Contract;
import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.WriteLock;

/**
 * Gives a subclass one read/write lock for its {@link ReadLock} and {@link WriteLock} methods. The write lock
 * may take the read lock as well.
 */
public class ReadWriteConcurrencySupport
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    /**
     * A ReentrantReadWriteLock is serializable and comes back unlocked after deserialization,
     * whatever its state was when written.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Contract( ReadLock.class )
    protected final Lock readLock()
    {
        // The same lock object is returned on every call, so lock and unlock may each call
        // readLock() separately.
        return lock.readLock();
    }

    @Contract( WriteLock.class )
    protected final Lock writeLock()
    {
        return lock.writeLock();
    }

    /**
     * Wraps an iterator of the guarded collection so that its remove takes the write lock, while
     * hasNext and next run without holding any lock.
     */
    protected final <E> Iterator<E> lockedIterator( final Iterator<E> it )
    {
        return new Iterator<E>()
        {
            @ReadLock
            @Override
            public boolean hasNext()
            {
                return it.hasNext();
            }

            @ReadLock
            @Override
            public E next()
            {
                return it.next();
            }

            @WriteLock
            @Override
            public void remove()
            {
                // A ReentrantReadWriteLock cannot upgrade a read lock to the write lock. A thread
                // that holds readLock() while calling remove blocks here for good.
                writeLock().lock();
                try
                {
                    it.remove();
                }
                finally
                {
                    // Unlocking in finally releases the write lock even when the wrapped remove
                    // throws, for example IllegalStateException.
                    writeLock().unlock();
                }
            }
        };
    }

}
