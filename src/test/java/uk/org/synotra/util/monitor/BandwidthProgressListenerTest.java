/*
 * Checks the monitored stream wrappers and the byte counts they report to a
 * BandwidthProgressListener. Input and output are counted separately, both wrappers accept a null
 * listener, and close and flush must reach the wrapped streams. The last test checks the reported
 * rate when no time has passed.
 */
package uk.org.synotra.util.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class BandwidthProgressListenerTest {

    @Test
    public void testCountsBytesThroughClosedStreams() throws IOException {
        BandwidthProgressListener listener = new BandwidthProgressListener();
        byte[] data = "0123456789".getBytes();
        boolean[] closed = new boolean[1];
        // The wrapped stream records its own close so the test can check that close is passed on.
        // The listener is null, so reading must work without one.
        InputStream is = new BandwidthProgressListener.MonitoredInputStream(new ByteArrayInputStream(data) {
            @Override
            public void close() {
                closed[0] = true;
            }
        }, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputStream os = new BandwidthProgressListener.MonitoredOutputStream(new BufferedOutputStream(baos), listener);

        // Closing the output flushes the BufferedOutputStream, so baos holds all ten bytes only if
        // close reaches the wrapped stream.
        is.transferTo(os);
        os.close();
        is.close();

        // Only the output wrapper has the listener, so the count is the ten bytes written.
        assertEquals(data.length, listener.getOutputSize());
        assertArrayEquals(data, baos.toByteArray());
        assertTrue(closed[0]);
    }

    @Test
    public void testFlushReachesWrappedStream() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputStream os = new BandwidthProgressListener.MonitoredOutputStream(new BufferedOutputStream(baos), null);
        os.write(7);
        os.flush();
        // BufferedOutputStream holds the byte until it is flushed, so one byte in baos shows that
        // flush was passed on.
        assertEquals(1, baos.size());
    }

    @Test
    public void testCountsInputBytesOnly() throws IOException {
        BandwidthProgressListener listener = new BandwidthProgressListener();
        InputStream is = new BandwidthProgressListener.MonitoredInputStream(new ByteArrayInputStream(new byte[1024]), listener);
        is.transferTo(OutputStream.nullOutputStream());
        // Every one of the 1024 bytes read is counted as input.
        assertEquals(1024, listener.getInputSize());
    }

    @Test
    public void testOutputKBsWithZeroDuration() {
        BandwidthProgressListener listener = new BandwidthProgressListener();
        assertEquals(0L, listener.getOutputKBs());
        listener.showProgress(4096L, 4096L);
        // With 4096 bytes reported but no elapsed time, the rate is still 0 and no exception is
        // raised.
        assertEquals(0L, listener.getOutputKBs());
    }
}
