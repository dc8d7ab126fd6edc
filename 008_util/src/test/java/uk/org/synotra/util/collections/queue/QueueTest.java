package uk.org.synotra.util.collections.queue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

import org.junit.Assert;
import org.junit.Test;

public class QueueTest
{

    @Test
    public void boundedLinkedListRefusesPastItsMaximum()
    {
        BoundedLinkedList<String> list = new BoundedLinkedList<>( 2 );
        Assert.assertTrue( list.add( "a" ) );
        Assert.assertTrue( list.offer( "b" ) );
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
        Assert.assertEquals( Arrays.asList( "a", "b" ), list );
    }

    @Test
    public void concurrentQueueIsAFifoViewOfItsList()
    {
        List<String> list = new ArrayList<>();
        Queue<String> queue = new ConcurrentQueue<>( list );
        queue.add( "a" );
        queue.offer( "b" );
        Assert.assertEquals( Arrays.asList( "a", "b" ), list );
        Assert.assertEquals( "a", queue.peek() );
        Assert.assertEquals( "a", queue.poll() );
        Assert.assertEquals( "b", queue.remove() );
        Assert.assertNull( queue.poll() );
        try
        {
            queue.remove();
            Assert.fail();
        }
        catch( NoSuchElementException e )
        {
        }
        try
        {
            queue.element();
            Assert.fail();
        }
        catch( NoSuchElementException e )
        {
        }
    }

    @Test
    public void concurrentQueueOverAFullBoundedList()
    {
        Queue<String> queue = new ConcurrentQueue<>( (Queue<String>) new BoundedLinkedList<String>( 1 ) );
        queue.add( "a" );
        Assert.assertFalse( queue.offer( "b" ) );
        try
        {
            queue.add( "b" );
            Assert.fail();
        }
        catch( IllegalStateException e )
        {
        }
        Assert.assertEquals( 1, queue.size() );
    }

    @Test
    public void concurrentDequeOverALinkedList()
    {
        Deque<String> backing = new LinkedList<>();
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
            new ConcurrentDeque<>( new ArrayList<String>() );
            Assert.fail();
        }
        catch( ClassCastException e )
        {
        }
    }

}
