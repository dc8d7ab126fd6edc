package uk.org.synotra.util.reference;

import java.lang.ref.WeakReference;

import org.apache.log4j.xml.DOMConfigurator;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.org.synotra.logging.LogSupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Unit test of a WeakReference which is only GC'd after a specific delay
 */
public class DelayedWeakReferenceTest
    extends LogSupport
{

    /**
     * Each of the three sleeps below lasts this long, so the value is free for about 4500 ms,
     * three times this delay, before the final check.
     */
    private static final long DELAY = 1500L;

    /**
     * Called once before all tests
     *
     * @throws Exception
     */
    @BeforeClass
    public static void setUpClass()
            throws Exception
    {
        // Configure log4j with the log4j.xml in our package
        DOMConfigurator.configure(DelayedWeakReferenceTest.class.getResource("log4j.xml"));
    }

    /**
     * Test of get method, of class DelayedWeakReference.
     *
     * @throws InterruptedException
     */
    @Test
    public void weakReference()
            throws InterruptedException
    {
        Integer value = new Integer(987654);
        WeakReference<Integer> ref = new DelayedWeakReference<>(DELAY, value);

        // see while we have the hard reference
        getLog().info("reference holding value whilst we have hard ref");
        assertNotNull("Reference while holding hard-reference", ref.get());

        // Now release the value and test again after the gc delay
        value = null;
        getLog().info("reference holding value after we release ref before timeout");
        // Still present right after the strong reference is cleared: the delay keeps the value
        // reachable for now.
        assertNotNull("Reference just after releasing", ref.get());

        // gc is called before each sleep; only after the full delays has passed is the reference
        // expected to clear.
        for (int i = 0; i < 3; i++) {
            Runtime.getRuntime().gc();
            getLog().info("%d Sleeping for %d ", i, DELAY);
            Thread.sleep(DELAY);
        }

        // Test that the reference is gone
        getLog().info("The reference should now be gone");
        assertNull("Reference should now be gone", ref.get());
    }

}
