/*
 * Checks that JProgressBarListener sets the maximum and value of its input and output progress
 * bars and leaves both bars determinate. The empty invokeAndWait waits until any updates the
 * listener posted to the event queue have run, so the assertions can see them.
 */
package uk.org.synotra.util.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;

import javax.swing.JProgressBar;

import org.junit.Test;

public class JProgressBarListenerTest {

    @Test
    public void testMovesBothBars() throws Exception {
        JProgressBar input = new JProgressBar();
        JProgressBar output = new JProgressBar();
        JProgressBarListener listener = new JProgressBarListener(input, output);

        // Input figures come first: 500 and 300 go to the input bar, and 400 and 200 go to the
        // output bar.
        listener.setMaximum(500L, 400L);
        listener.showProgress(300L, 200L);
        EventQueue.invokeAndWait(() -> { });

        assertEquals(500, input.getMaximum());
        assertEquals(300, input.getValue());
        assertEquals(400, output.getMaximum());
        assertEquals(200, output.getValue());
        assertFalse(input.isIndeterminate());
        assertFalse(output.isIndeterminate());
    }
}
