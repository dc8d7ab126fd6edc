package uk.org.synotra.util.collections.queue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;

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
