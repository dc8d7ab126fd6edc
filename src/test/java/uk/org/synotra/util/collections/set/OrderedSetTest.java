/*
 * Tests the OrderedSet implementations, which store each value under a key and can place it before
 * or after an anchor key. It covers placement, reordering by anchor, removal at the head, tail and
 * of the only entry, clear detaching entries so they can be linked again, and that the concurrent
 * variants never run two removals at once.
 */
package uk.org.synotra.util.collections.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

public class OrderedSetTest
{

    /**
     * Drains an iterator into a list; the set iterators yield values, not keys.
     */
    private static List<String> values( Iterator<String> it )
    {
        List<String> l = new ArrayList<>();
        while( it.hasNext() ) {
            l.add( it.next() );
        }
        return l;
    }

    /**
     * Renders the set's values as "[A, B]" for compact comparisons.
     */
    private static String order( OrderedSet<String, String> set )
    {
        return values( set.iterator() ).toString();
    }

    @Test
    public void testAnchorsPlaceValues()
    {
        OrderedSet<String, String> set = new ConcurrentLinkedHashOrderedSet<>();
        set.append( "a", "A" );
        set.append( "c", "C" );
        set.addBefore( "c", "b", "B" );
        set.addAfter( "c", "d", "D" );
        set.add( null, "zz", "e", "E" ); // unknown anchor: at the end
        set.addBefore( null, "s", "S" ); // no anchor: at the front
        assertEquals( "[S, A, B, C, D, E]", order( set ) );
        assertEquals( "[E, D, C, B, A, S]", values( set.reversedIterator() ).toString() );
        // Indexes start at zero: S, A, B, C puts c at 3.
        assertEquals( 3, set.indexOf( "c" ) );
        assertEquals( "C", set.get( "c" ) );
        // Each entry knows the set that holds it.
        assertSame( set, set.findEntry( "c" ).getSet() );
        assertEquals( "s", set.findHead().getKey() );
        assertEquals( "E", set.findTail().getValue() );
        // b's anchor c is not yet re-added when b is, so b goes to the front
        set.reorder();
        assertEquals( "[B, S, A, C, D, E]", order( set ) );
    }

    /**
     * The timeout stops the test if a broken link after removal makes iteration loop forever.
     */
    @Test( timeout = 5000 )
    public void testRemoveHeadTailAndOnlyEntry()
    {
        List<OrderedSet<String, String>> sets = new ArrayList<>();
        sets.add( new LinkedOrderedSet<String, String>() );
        sets.add( new ConcurrentLinkedHashOrderedSet<String, String>() );
        for( OrderedSet<String, String> set : sets ) {
            set.append( "a", "A" );
            set.append( "b", "B" );
            set.append( "c", "C" );
            // Removes the head, then the tail, then the only entry; each remove returns the value
            // it took out.
            assertEquals( "A", set.remove( "a" ) );
            assertEquals( "[B, C]", order( set ) );
            assertEquals( "C", set.remove( "c" ) );
            assertEquals( "[B]", order( set ) );
            assertEquals( "B", set.remove( "b" ) );
            assertEquals( "[]", order( set ) );
            assertNull( set.get( "b" ) );
            // Removing an absent key returns null rather than throwing.
            assertNull( set.remove( "b" ) );
            // a removed entry can be linked again
            set.append( "a", "A" );
            assertEquals( "[A]", order( set ) );
            // Inserting the head entry next to itself leaves the order unchanged.
            set.insertEntry( set.findHead(), null, set.findHead() );
            assertEquals( "[A]", order( set ) );
        }
    }

    @Test
    public void testHashSetClearDropsKeys()
    {
        OrderedSet<String, String> set = new LinkedHashOrderedSet<>();
        set.append( "b", "B" );
        set.clear();
        // clear also empties the key lookup, so get finds nothing.
        assertNull( set.get( "b" ) );
    }

    @Test( timeout = 5000 )
    public void testHashSetReorderEnds()
    {
        OrderedSet<String, String> set = new LinkedHashOrderedSet<>();
        // Anchor b is not present yet, so c is placed without it; then b goes before a, giving C,
        // B, A. reorder then places c after its anchor b: B, C, A.
        set.addAfter( "b", "c", "C" );
        set.append( "a", "A" );
        set.addBefore( "a", "b", "B" );
        assertEquals( "[C, B, A]", order( set ) );
        set.reorder();
        assertEquals( "[B, C, A]", order( set ) );
    }

    @Test
    public void testClearDetachesEntries()
    {
        List<OrderedSet<String, String>> sets = new ArrayList<>();
        sets.add( new LinkedOrderedSet<String, String>() );
        sets.add( new LinkedHashOrderedSet<String, String>() );
        sets.add( new ConcurrentLinkedOrderedSet<String, String>() );
        sets.add( new ConcurrentLinkedHashOrderedSet<String, String>() );
        for( OrderedSet<String, String> set : sets ) {
            set.append( "p", "P" );
            // The entry is taken before clear so that it can be checked once detached.
            OrderedSet.Entry<String, String> e = set.findEntry( "p" );
            set.clear();
            // clear leaves each entry with no owning set.
            assertNull( e.getSet() );
            // Removing an already detached entry must not throw, and the entry can then be
            // inserted again with null anchors, giving [P].
            set.removeEntry( e );
            set.insertEntry( null, null, e );
            assertEquals( "[P]", order( set ) );
        }
    }

    /**
     * Counts the removals that are inside the set at once, and holds each one a while.
     */
    private static void unlinking( AtomicInteger inside, AtomicInteger most )
    {
        // inside counts removals running at the same moment, and most keeps the highest count
        // seen.
        most.accumulateAndGet( inside.incrementAndGet(), Math::max );
        // Holds each removal 2 ms to widen the window, so any overlapping removals would show up
        // in most.
        LockSupport.parkNanos( 2000000 );
        inside.decrementAndGet();
    }

    @Test( timeout = 60000 )
    public void testConcurrentRemoveIsExclusive() throws Exception
    {
        AtomicInteger inside = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        List<OrderedSet<Integer, Integer>> sets = new ArrayList<>();
        // entryRemoved is the hook each removal passes through, wrapped here to measure overlap.
        sets.add( new ConcurrentLinkedOrderedSet<Integer, Integer>()
        {
            @Override
            protected void entryRemoved( OSEntry<Integer, Integer> entry )
            {
                unlinking( inside, most );
                super.entryRemoved( entry );
            }
        } );
        sets.add( new ConcurrentLinkedHashOrderedSet<Integer, Integer>()
        {
            @Override
            protected void entryRemoved( OSEntry<Integer, Integer> entry )
            {
                unlinking( inside, most );
                super.entryRemoved( entry );
            }
        } );
        for( OrderedSet<Integer, Integer> set : sets ) {
            for( int i = 0; i < 200; i++ ) {
                set.append( i, i );
            }
            ExecutorService pool = Executors.newFixedThreadPool( 4 );
            // Thread t removes keys t, t+4, t+8 and so on, so the four threads share no keys and
            // together cover all 200.
            for( int t = 0; t < 4; t++ ) {
                int first = t;
                pool.execute( () -> {
                    for( int i = first; i < 200; i += 4 ) {
                        set.remove( i );
                    }
                } );
            }
            pool.shutdown();
            assertTrue( pool.awaitTermination( 50, TimeUnit.SECONDS ) );
            // Every key was removed by some thread.
            assertFalse( set.iterator().hasNext() );
        }
        // The counters are shared across both sets, which run one after the other; a peak of 1
        // means no two removals were ever inside either set at once.
        assertEquals( 1, most.get() );
    }

}
