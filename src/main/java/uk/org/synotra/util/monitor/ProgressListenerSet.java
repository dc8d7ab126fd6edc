/*
 * Fans each progress callback out to a set of listeners, and offers static add and remove helpers
 * that grow a single listener reference into a set when needed. The set's contents are guarded by
 * the read and write locks from ConcurrencySupport. Callbacks copy the listeners into an array
 * under the read lock and call them after it is released, so a listener may add or remove
 * listeners during a callback; the change takes effect from the next callback. Because the backing
 * HashSet has no order, listeners are called in no fixed order, and a listener added twice is kept
 * once.
 */
package uk.org.synotra.util.monitor;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.WriteLock;
import uk.org.synotra.util.concurrent.ConcurrencySupport;

/**
 * Combines several ProgressListeners
 *
 */
@ThreadSafe
public class ProgressListenerSet
    extends ConcurrencySupport
    implements ProgressListener
{

    /**
     * One lock shared by every caller of the static helpers; it does not guard the instance set,
     * which uses the inherited locks.
     */
    private final static Lock lock = new ReentrantLock();
    private static final long serialVersionUID = -2918024122354100269L;
    private Set<ProgressListener> listeners = new HashSet<ProgressListener>();

    /**
     * Example: add(null, a) returns a; add(a, b) returns a new set holding a and b; add(set, c)
     * adds c to that set and returns it. Callers must keep the returned reference.
     */
    public static ProgressListener add( ProgressListener current, ProgressListener listener )
    {
        lock.lock();
        try {
            if( listener == null ) {
                throw new IllegalArgumentException( "ProgressListener may not be null" );
            }
            if( current == null ) {
                return listener;
            }
            if( current instanceof ProgressListenerSet ) {
                ProgressListenerSet.class.cast( current ).add( listener );
                return current;
            }
            return new ProgressListenerSet( current, listener );
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only a set can shrink: a plain listener is returned unchanged even when it equals the one
     * removed, and a set emptied of all listeners is returned rather than null.
     */
    public static ProgressListener remove( ProgressListener current, ProgressListener listener )
    {
        lock.lock();
        try {
            if( listener == null ) {
                throw new IllegalArgumentException( "ProgressListener may not be null" );
            }
            if( current != null && current instanceof ProgressListenerSet ) {
                ProgressListenerSet.class.cast( current ).remove( listener );
            }
            return current;
        } finally {
            lock.unlock();
        }
    }

    public ProgressListenerSet()
    {
    }

    public ProgressListenerSet( ProgressListener... listeners )
    {
        for( ProgressListener l : listeners ) {
            // Single-argument call, so this is the instance add, taking the write lock for each
            // listener.
            add( l );
        }
    }

    @WriteLock
    public boolean add( ProgressListener l )
    {
        writeLock().lock();
        try {
            // Returns false when an equal listener is already present.
            return listeners.add( l );
        } finally {
            writeLock().unlock();
        }
    }

    @WriteLock
    public boolean remove( ProgressListener l )
    {
        writeLock().lock();
        try {
            return listeners.remove( l );
        } finally {
            writeLock().unlock();
        }
    }

    @ReadLock
    public boolean isEmpty()
    {
        readLock().lock();
        try {
            return listeners.isEmpty();
        } finally {
            readLock().unlock();
        }
    }

    @ReadLock
    public int size()
    {
        readLock().lock();
        try {
            return listeners.size();
        } finally {
            readLock().unlock();
        }
    }

    @ReadLock
    public ProgressListener[] getListeners()
    {
        readLock().lock();
        try {
            // A copy sized to the set, taken under the read lock so callbacks iterate a stable
            // snapshot.
            return listeners.toArray( new ProgressListener[listeners.size()] );
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public void showProgress( int progress )
    {
        // Iterates the snapshot with no lock held, so listener code runs outside the set's locks.
        for( ProgressListener l : getListeners() ) {
            l.showProgress( progress );
        }
    }

    @Override
    public void showProgress( long inputSize, long outputSize )
    {
        for( ProgressListener l : getListeners() ) {
            l.showProgress( inputSize, outputSize );
        }
    }

    @Override
    public void setMaximum( long maximum )
    {
        for( ProgressListener l : getListeners() ) {
            l.setMaximum( maximum );
        }
    }

    @Override
    public void setMaximum( long inputMaximum, long outputMaximum )
    {
        for( ProgressListener l : getListeners() ) {
            l.setMaximum( inputMaximum, outputMaximum );
        }
    }

}
