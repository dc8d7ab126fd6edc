package uk.org.synotra.util.collections.queue;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A {@link DelayQueue} that holds each element at most once.
 *
 * @param <E> Type of the queued elements
 */
@ThreadSafe
public class DelayedBlockingQueue<E extends Delayed>
        extends DelayQueue<E>
{

    /**
     * add, put and the timed offer all come here. An element already queued, by equals, is not
     * queued again and false is returned. The check and the insert happen as one step.
     */
    @Override
    public synchronized boolean offer( E e )
    {
        // contains takes and releases DelayQueue's own lock, so only this method's monitor stops
        // two offers of an equal element from both passing the check.
        if( contains( e ) )
            return false;
        return super.offer( e );
    }

}
