/*
 * Tests ConcurrentSetWrapper's addIfAbsent, and that removal through its iterator runs while the
 * wrapper's write lock is held. The lock is observed through a subclass hook that the wrapped
 * set's iterator calls just before it removes.
 */
package uk.org.synotra.util.collections.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.junit.Test;

public class ConcurrentSetWrapperTest
{

    @Test
    public void testAddIfAbsent()
    {
        // A TreeSet backing makes iteration sorted, so the final order check can be exact.
        ConcurrentSet<String> set = new ConcurrentSetWrapper<>( new TreeSet<String>() );
        assertTrue( set.addIfAbsent( "b" ) );
        assertTrue( set.addIfAbsent( "a" ) );
        // A repeated add returns false and leaves the set unchanged.
        assertFalse( set.addIfAbsent( "a" ) );
        assertEquals( Arrays.asList( "a", "b" ), new ArrayList<>( set ) );
    }

    /**
     * Notes whether the wrapper's write lock is held while the wrapped iterator removes.
     */
    private static class Probe extends ConcurrentSetWrapper<String>
    {

        /**
         * Stays false until removing() runs, so the assertion fails if the hook was never reached.
         */
        boolean lockedInRemove;

        Probe( Set<String> set )
        {
            super( set );
        }

        void removing()
        {
            // The cast relies on writeLock() returning a ReentrantReadWriteLock write lock, whose
            // isHeldByCurrentThread tells whether the thread doing the removal holds it.
            lockedInRemove = ((ReentrantReadWriteLock.WriteLock) writeLock()).isHeldByCurrentThread();
        }
    }

    @Test
    public void testIteratorRemoveTakesTheWriteLock()
    {
        // The anonymous TreeSet is built before the Probe exists and can only capture effectively
        // final locals, so a one-element array carries the probe; it is filled before the iterator
        // is used.
        final Probe[] probe = new Probe[1];
        probe[0] = new Probe( new TreeSet<String>( Arrays.asList( "a" ) )
        {
            @Override
            public Iterator<String> iterator()
            {
                final Iterator<String> it = super.iterator();
                return new Iterator<String>()
                {
                    public boolean hasNext() { return it.hasNext(); }
                    public String next() { return it.next(); }
                    // Records the lock state just before the real removal in the TreeSet.
                    public void remove() { probe[0].removing(); it.remove(); }
                };
            }
        } );
        // This is the wrapper's iterator, which wraps the overridden TreeSet iterator above.
        Iterator<String> it = probe[0].iterator();
        it.next();
        it.remove();
        assertTrue( probe[0].lockedInRemove );
        // The removal reached the backing set.
        assertTrue( probe[0].isEmpty() );
    }

}
