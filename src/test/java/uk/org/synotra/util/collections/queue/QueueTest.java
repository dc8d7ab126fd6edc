/*
 * Tests BoundedLinkedList, which refuses elements beyond its maximum, and ConcurrentDeque, a
 * lock-guarded view over another Deque whose iterator removals must wait for readers holding the
 * read lock.
 */
package uk.org.synotra.util.collections.queue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

import org.junit.Assert;
import org.junit.Test;

public class QueueTest
{

    @Test
    public void boundedLinkedListRefusesPastItsMaximum()
    {
        // Maximum of two elements.
        BoundedLinkedList<String> list = new BoundedLinkedList<>( 2 );
        Assert.assertTrue( list.add( "a" ) );
        Assert.assertTrue( list.offer( "b" ) );
        // At capacity every offer variant returns false, while the add variants below throw
        // IllegalStateException, following the Queue and Deque contracts.
        Assert.assertFalse( list.offer( "c" ) );
        Assert.assertFalse( list.offerFirst( "c" ) );
        Assert.assertFalse( list.offerLast( "c" ) );
        Assert.assertEquals( 0, list.remainingCapacity() );
        try
        {
            list.add( "c" );
            Assert.fail();
        }
        catch( IllegalStateException e )
        {
        }
        Assert.assertThrows( IllegalStateException.class, () -> list.push( "c" ) );
        Assert.assertThrows( IllegalStateException.class, () -> list.addLast( "c" ) );
        Assert.assertThrows( IllegalStateException.class, () -> list.add( 0, "c" ) );
        Assert.assertThrows( IllegalStateException.class, () -> list.addAll( Arrays.asList( "c" ) ) );
        // None of the refused calls changed the contents, addAll included.
        Assert.assertEquals( Arrays.asList( "a", "b" ), list );
    }

    @Test
    public void concurrentDequeOverALinkedList()
    {
        Deque<String> backing = new LinkedList<>();
        // Writes go straight into the backing deque, as the next check on backing shows.
        Deque<String> deque = new ConcurrentDeque<>( backing );
        deque.offerFirst( "b" );
        deque.addFirst( "a" );
        deque.offerLast( "c" );
        deque.add( "d" );
        Assert.assertEquals( Arrays.asList( "a", "b", "c", "d" ), backing );
        Assert.assertEquals( Arrays.asList( "a", "b", "c", "d" ), new ArrayList<>( deque ) );
        Assert.assertEquals( "a", deque.peekFirst() );
        Assert.assertEquals( "d", deque.peekLast() );
        Assert.assertEquals( "a", deque.poll() );
        Assert.assertEquals( "d", deque.pollLast() );
        Assert.assertEquals( "c", deque.descendingIterator().next() );
        Assert.assertEquals( 2, deque.size() );
        try
        {
            // An ArrayList, which is not a Deque, is refused with ClassCastException when the
            // wrapper is built rather than on first use.
            new ConcurrentDeque<>( new ArrayList<String>() );
            Assert.fail();
        }
        catch( ClassCastException e )
        {
        }
    }

    @Test
    public void concurrentDequeIteratorsRemoveUnderTheWriteLock() throws InterruptedException
    {
        // A local subclass, so the test can take the deque's read lock itself through readLock().
        class Locked extends ConcurrentDeque<String>
        {
            Locked()
            {
                super( new ArrayDeque<>( Arrays.asList( "a", "b", "c" ) ) );
            }

            // True if remove through it, in another thread, waits while this thread reads
            boolean removeWaits( Iterator<String> it ) throws InterruptedException
            {
                it.next();
                // remove runs in another thread so that this thread can hold the read lock at the
                // same time.
                Thread t = new Thread( it::remove );
                readLock().lock();
                t.start();
                // Waits at most 200 ms; if the thread is still alive, remove is blocked behind the
                // read lock, as a write lock would be.
                t.join( 200 );
                boolean waits = t.isAlive();
                // Releasing the read lock lets remove finish, and the untimed join makes sure it
                // has finished before the next check.
                readLock().unlock();
                t.join();
                return waits;
            }
        }
        Locked deque = new Locked();
        Assert.assertTrue( deque.removeWaits( deque.iterator() ) );
        // The descending iterator must take the same lock as the forward one.
        Assert.assertTrue( deque.removeWaits( deque.descendingIterator() ) );
    }

}
