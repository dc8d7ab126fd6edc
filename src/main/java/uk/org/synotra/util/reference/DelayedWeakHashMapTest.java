/*
 * Checks a map whose values stay for a given delay after losing their last hard reference.
 * weakReference drives weakReferenceTest, which puts one value under KEY and drops the local hard
 * reference at a set iteration. Over timed iterations that each request garbage collection, it
 * checks get, size and isEmpty until the entry must be gone.
 */
package uk.org.synotra.util.reference;

import java.util.Map;

import org.apache.log4j.xml.DOMConfigurator;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.org.synotra.logging.LogSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DelayedWeakHashMapTest
    extends LogSupport
{

    private static final long DELAY = 2000L;

    private static final String KEY = "myKey";

    @BeforeClass
    public static void setUpClass()
            throws Exception
    {
        // Configure log4j with the log4j.xml in our package
        DOMConfigurator.configure(DelayedWeakReferenceTest.class.getResource("log4j.xml"));
    }

    /**
     * Returns the map under test, built with the given delay in milliseconds.
     */
    protected Map<String, Integer> createMap(final long timeout)
    {
        return new DelayedWeakHashMap<>(timeout);
    }

    protected Map<String, Integer> map;

    /**
     * Empties and drops the current map, and does nothing when none has been built.
     */
    protected void clear()
    {
        if (map != null) {
            getLog().debug("Clearing collection");
            map.clear();
            map = null;
        }
    }

    @Test
    public void weakReference()
            throws InterruptedException
    {
        // Reads the value on iterations 0 to 5 and drops the hard reference at 3. It expects one
        // entry through iteration 9 and an empty map on 10 and 11, with 500ms between iterations.
        weakReferenceTest(true, 12, 500L, DELAY, 3, 6, 10);
    }

    protected void weakReferenceTest(final boolean access, final int runSize, final long runDelay, final long gcDelay, final int removeAt, final int accessUntil, final int presentUntil)
            throws InterruptedException
    {
        getLog().info("Test specifications:\n            runSize: %d\n           runDelay: %dms\n garbage collect at: %dms\n remove hard ref at: %d\n access entry until: %s\nentry present until: %d",
            runSize, runDelay, gcDelay, removeAt, access ? accessUntil : "disabled", presentUntil);

        clear();
        map = createMap(gcDelay);

        Integer value = new Integer(987654);
        map.put(KEY, value);

        // see while we have the hard reference
        getLog().info("reference holding value whilst we have hard ref");
        assertNotNull("Reference while holding hard-reference",
                map.get(KEY));

        // Now release the value and test again after the gc delay
        for (int i = 0; i < runSize; i++) {
            getLog().info("Test iteration %d size=%d", i, map.size());

            Runtime.getRuntime().gc();

            if (i == removeAt) {
                getLog().info("Removing hard reference on iteration %d", i);
                value = null;
            }

            // Unlike the list helpers, the size check below is a separate if, so access iterations
            // are also checked for exactly one entry.
            if (access && i < accessUntil) {
                // get the value to test it's present
                getLog().info("Getting value from map on %d", i);
                assertNotNull("Reference after gc " + i,
                        map.get(KEY));
            }

            if (i < presentUntil) {
                assertEquals("Map empty", 1, map.size());
                assertFalse("Map empty", map.isEmpty());
            }
            else {
                assertEquals("Map not empty", 0, map.size());
                assertTrue("Map not empty", map.isEmpty());
            }

            Thread.sleep(runDelay);
        }

        // Test that the reference is gone
        assertNull("Reference should now be gone",
                map.get(KEY));
        // After the loop the entry must be absent by get, size and isEmpty alike.
        assertEquals("Map not empty", 0, map.size());
        assertTrue("Map not empty", map.isEmpty());
    }
}
