/*
 * Checks how ProgressListenerSet.add combines listeners. Adding to null returns the listener
 * itself, and adding a second one gives a set that passes each event on to both.
 */
package uk.org.synotra.util.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProgressListenerSetTest {

    @Test
    public void testEventsReachBothListeners() {
        BandwidthProgressListener a = new BandwidthProgressListener();
        BandwidthProgressListener b = new BandwidthProgressListener();

        ProgressListener current = ProgressListenerSet.add(null, a);
        assertSame(a, current);
        current = ProgressListenerSet.add(current, b);
        assertTrue(current instanceof ProgressListenerSet);

        current.showProgress(10L, 20L);

        // A single showProgress call sets the input size on a and the output size on b, which
        // shows that both listeners received it.
        assertEquals(10L, a.getInputSize());
        assertEquals(20L, b.getOutputSize());
    }
}
