/*
 * Shared test logic for weak-reference linked lists whose entries outlive their last hard
 * reference for a delay. Subclasses supply the list through createQueue. Each helper calls clear,
 * builds a fresh list with the given delay and fills it. It then steps through a timed loop that
 * requests garbage collection, drops hard references at a chosen iteration, and checks peek, get
 * or size against per-iteration limits. The list lives in the shared queue field, so tearDown can
 * clear it after each test, even when an assertion fails partway through.
 */
package uk.org.synotra.util.reference;

import java.util.Iterator;

import org.apache.log4j.xml.DOMConfigurator;
import org.junit.After;
import org.junit.BeforeClass;

import uk.org.synotra.logging.LogSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public abstract class AbstractDelayedWeakLinkedListTest<T extends DelayedWeakLinkedList<Integer>>
    extends LogSupport
{

    /**
     * Delay in milliseconds that subclasses pass as the list's timeout, either directly or with an
     * added margin.
     */
    protected static final long DELAY = 2_000L;

    @BeforeClass
    public static void setUpClass()
            throws Exception
    {
        // Configure log4j with the log4j.xml in our package
        DOMConfigurator.configure(DelayedWeakReferenceTest.class.getResource( "log4j.xml" ));
    }

    /**
     * Returns a new list whose entries stay for the given timeout in milliseconds after losing
     * their hard reference; each helper calls it once, right after clear.
     */
    protected abstract T createQueue(long timeout );

    protected T queue;

    @After
    public void tearDown()
    {
        getLog().info("Tearing down test");
        clear();
        getLog().info("Test torn down\n");
    }

    /**
     * Empties and drops the current list, and does nothing when no helper has run yet, so it is
     * safe to call both before each helper and from tearDown.
     */
    protected void clear()
    {
        if( queue != null ) {
            getLog().debug("Clearing collection");
            queue.clear();
            queue = null;
        }
    }

    /**
     * Runs runSize iterations, runDelay milliseconds apart, over a single entry. At iteration
     * removeAt the only hard reference is dropped. When access is set, iterations before
     * accessUntil read the entry with peek; other iterations before presentUntil expect size 1,
     * and later ones expect size 0. For example, (true, 12, 500, 2000, 3, 6, 10) peeks on
     * iterations 0 to 5, expects size 1 on 6 to 9, and expects 0 on 10 and 11.
     */
    protected void weakReferenceTest(final boolean access, final int runSize, final long runDelay, final long gcDelay, final int removeAt, final int accessUntil, final int presentUntil)
            throws InterruptedException
    {
        getLog().info("Test specifications:\n            runSize: %d\n           runDelay: %dms\n garbage collect at: %dms\n remove hard ref at: %d\n access entry until: %s\nentry present until: %d",
            runSize, runDelay, gcDelay, removeAt, access ? accessUntil : "disabled", presentUntil );

        clear();
        queue = createQueue(gcDelay);

        // Built with new Integer so the entry is a distinct object that only this local keeps
        // strongly reachable.
        Integer value = new Integer(987654);
        queue.add(value);

        getLog().debug("Initial setup size=%d", queue.size());

        // see while we have the hard reference
        assertNotNull(
                "Reference while holding hard-reference",
                queue.peek());

        // Now release the value and test again after the gc delay

        for (int i = 0; i < runSize; i++)
        {
            getLog().debug("Test iteration %d size=%d", i, queue.size());

            // Requests a collection on every step so that a value with no hard reference can
            // actually be cleared.
            Runtime.getRuntime().gc();

            // Remove hard ref at removeAt cylce
            if (i == removeAt) {
                getLog().info("Removing hard reference on iteration %d", i);
                value = null;
            }

            // Access iterations take precedence over the size checks, so the size is not asserted
            // while the entry is being read.
            if (access && i < accessUntil) {
                getLog().info("Getting value from Queue on %d", i);
                assertNotNull(   "Reference after gc " + i,   queue.peek());
            }
            else if (i < presentUntil) {
                assertEquals("Entry should still be present", 1, queue.size());
            }
            else {
                assertEquals("Entry should now be gone", 0, queue.size());
            }

            Thread.sleep(runDelay);
        }


        // Test that the reference is gone
        assertNull(   "Reference should now be gone",   queue.peek());
    }

    /**
     * Same loop over eight entries, with the released value fourth, at index 3, and the other
     * seven kept in locals for the whole method. Access iterations expect all eight entries and
     * read 456789 at index 3. After presentUntil the size must equal expectedSizeAtEnd, for
     * example 7 when only the released value goes.
     */
    protected void weakReferenceWithMultipleEntries(final boolean access, final int runSize, final long runDelay, final long gcDelay, final int removeAt, final int accessUntil, final int presentUntil, final int expectedSizeAtEnd)
            throws InterruptedException
    {
        getLog().info("Test specifications:\n            runSize: %d\n           runDelay: %dms\n garbage collect at: %dms\n remove hard ref at: %d\n access entry until: %s\nentry present until: %d",
            runSize, runDelay, gcDelay, removeAt, access ? accessUntil : "disabled", presentUntil );

        clear();
        queue = createQueue(gcDelay);

        // Add entries
        Integer tv_1234 = new Integer(1234);
        queue.add( tv_1234 );
        Integer tv_2345 = new Integer(2345);
        queue.add( tv_2345 );
        Integer tv_3456 = new Integer(3456);
        queue.add( tv_3456 );
        Integer value = new Integer(456789);
        queue.add(value);
        int valueIndex = queue.size() - 1;
        Integer tv_4567 = new Integer(4567);
        queue.add( tv_4567 );
        Integer tv_5678 = new Integer(5678);
        queue.add( tv_5678 );
        Integer tv_6789 = new Integer(6789);
        queue.add( tv_6789 );
        Integer tv_7890 = new Integer(7890);
        queue.add( tv_7890 );

        final int initialSize = queue.size();

        getLog().debug("Initial setup size=%d expectedSizeAtEnd=%d valueIndex=%d", initialSize, expectedSizeAtEnd, valueIndex);

        // Pins down the layout the access checks rely on: get(valueIndex) must reach the value
        // that is released.
        assertEquals("Collection not of expected size", 8, initialSize);
        assertEquals("Value not at expected position", 3, valueIndex);

        // Now release the value and test again after the gc delay

        for (int i = 0; i < runSize; i++)
        {
            getLog().debug("Test iteration %d size=%d", i, queue.size());

            Runtime.getRuntime().gc();

            // Remove hard ref at removeAt cylce
            if (i == removeAt) {
                getLog().info("Removing hard reference on iteration %d", i);
                value = null;
            }

            if (access && i < accessUntil) {
                getLog().info("Getting value from Queue on %d", i);
                assertEquals("Reference after gc " + i,   initialSize,   queue.size());
                assertNotNull(queue.get(valueIndex));
                assertEquals("Value inequality",  456789,  queue.get(valueIndex).intValue());
            }
            else if (i < presentUntil) {
                assertEquals("Entry should still be present", initialSize, queue.size());
            }
            else {
                assertEquals("Entry should now be gone", expectedSizeAtEnd, queue.size());
            }

            Thread.sleep(runDelay);
        }


        // Test that the reference is gone
        assertEquals(   "Reference should now be gone", expectedSizeAtEnd,   queue.size());
    }

    /**
     * Adds 0 to 9 and checks that get(i) returns i at each index. Autoboxing goes through
     * Integer.valueOf, whose cache always holds these small values, so they stay strongly
     * reachable and none should vanish.
     */
    protected void getByIndexTest(final long gcDelay)
    {
        clear();
        queue = createQueue(gcDelay);

        for( int i = 0; i < 10; i ++ ) {
            String txt = "Index " + i;
            queue.add( i );
            assertEquals( txt, i + 1, queue.size() );
        }

        assertEquals( 10, queue.size() );

        for( int i = 0; i < 10; i ++ ) {
            getLog().debug( "Index %d value %s", i, queue.get(i));
        }

        for( int i = 0; i < 10; i ++ ) {
            String txt = "Index " + i;
            Integer v = queue.get(i);
            assertNotNull( txt,v);
            assertEquals( txt, Integer.valueOf(i), v);
        }
    }

    /**
     * Adds runSize values starting at 2000 and waits for half the run. It then walks listIterator
     * one entry per runDelay, expecting each value in insertion order and an unchanged size
     * throughout. With runSize 10 and runDelay 500, the first wait is 2500ms.
     */
    protected void iteratorTest(final int runSize, final long runDelay, final long gcDelay)
            throws InterruptedException
    {
        clear();
        queue = createQueue(gcDelay);

        getLog().info("Populating %d entries", runSize );
        for( int i = 0; i < runSize; i ++ ) {
            queue.add( i + 2000 );
            assertEquals( "Index " + i, i + 1, queue.size() );
        }

        final int queueSize = queue.size();
        assertEquals( runSize, queueSize );

        Thread.sleep( runDelay * (runSize >> 1) );

        int j = 0;
        for( Iterator<Integer> it = queue.listIterator(); it.hasNext(); ) {
            getLog().debug("Iteration %d", j);
            Integer v = it.next();
            assertNotNull( v);
            assertEquals( Integer.valueOf(j + 2000), v);
            j++;
            assertEquals( queueSize, queue.size());
            Thread.sleep( runDelay );
        }
    }
}
