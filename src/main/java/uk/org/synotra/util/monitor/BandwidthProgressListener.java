package uk.org.synotra.util.monitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Listener to monitor bandwidth of some operation.
 * <p>
 * This is the minimum effort to collect some bandwidth information such as this example shows:
 * <pre><code>
 * BandwidthProgressListener listener = new BandwidthProgressListener();
 * OutputStream os = null;
 * InputStream is = null;
 * try {
 *      os = new BandwidthProgressListener.MonitoredOutputStream( new FileOutputStream("example.dat"), listener );
 *      is = new BandwidthProgressListener.MonitoredInputStream( new FileInputStream("example2.dat"), listener );
 *      FileUtils.copyFile( is, os );
 *      System.out.println( listener.getDurationSeconds() );
 * } finally {
 *      if( os != null ) os.close();
 *      if( is != null ) is.close();
 * }
 * </code></pre>
 *
 * @see ProgressListenerSet
 */
public class BandwidthProgressListener
    extends ProgressListenerAdaptor
{

    /**
     * Column headings line up with FORMAT: elapsed seconds, bandwidth in KB/s, and size in KB.
     */
    public static final String COLUMN_NAMES = "   Time    Bandwidth     Output    ";
    public static final String SEPARATOR = "----------------------------------";
    public static final String FORMAT = " %6.2f s %6d KB/s %8.1f KB ";
    // Timer
    private long start;
    /**
     * Wall-clock milliseconds of the latest event; start stays 0 until the first event arrives.
     */
    private long latest;
    // Data size
    private long inputSize;
    private long outputSize;

    /**
     * As input and output progress is reported more or less simultaneously, we record both whenever we receive a show
     * event.
     *
     * @param inputSize
     * @param outputSize
     */
    @Override
    public void showProgress( long inputSize,
                              long outputSize )
    {
        latest = System.currentTimeMillis();
        // A zero start means no progress has been seen yet, so the first event starts the timer.
        if( start == 0L ) {
            start = latest;
        }

        // input & output progress is reported more or less simultaneously.
        // So lets just record both whenever a show is received
        this.inputSize = inputSize;
        this.outputSize = outputSize;
    }

    /**
     * Reset this class back to it's default state
     */
    public void reset()
    {
        // Zeroing start makes the next showProgress restart the timing.
        start = latest = inputSize = outputSize = 0L;
    }

    public long getLatest()
    {
        return latest;
    }

    public long getInputSize()
    {
        return inputSize;
    }

    public long getOutputSize()
    {
        return outputSize;
    }

    public long getStart()
    {
        return start;
    }

    public long getDuration()
    {
        // In milliseconds; this stays 0 until at least two events arrive at different times.
        return (latest - start);
    }

    public long getDurationSeconds()
    {
        return getDuration() / 1000;
    }

    public static long getKBs( long size,
                               long millis )
    {
        // Bytes are cut to whole KB before scaling, e.g. 5,242,880 bytes over 2000 ms gives 5120 *
        // 1000 / 2000 = 2560 KB/s.
        return millis == 0L ? 0L : (size >> 10) * 1000L / millis;
    }

    public long getInputKBs()
    {
        return getKBs( inputSize, getDuration() );
    }

    public long getOutputKBs()
    {
        return getKBs( outputSize, getDuration() );
    }

    @Override
    public String toString()
    {
        // Reports the input size only.
        return toString( getDuration(), getInputSize() );
    }

    public static String toString( long duration,
                                   long size )
    {
        // Prints the duration in seconds and the size in KB to one decimal place.
        return String.format( FORMAT, duration / 1000.0d, getKBs( size, duration ), size / 1024.0d );
    }

    /**
     * Minimal InputStream to automatically report data read
     * <p>
     * As a ProgressListener increments input and output by the same amount then we only really need to count and
     * calculate things in the OutputStream.
     */
    public static class MonitoredInputStream
        extends InputStream
    {

        private long size;
        // Delegates & Listeners
        private final ProgressListener listener;
        private final InputStream stream;

        /**
         * Build a MonitoredInputStream that wraps an InputStream
         *
         * @param stream    InputStream to monitor
         * @param listener
         */
        public MonitoredInputStream( InputStream stream,
                                     ProgressListener listener )
        {
            this.stream = stream;
            this.listener = listener;
        }

        /**
         * Calls the wrapped InputStream
         *
         * @throws IOException
         */
        @Override
        public int read()
            throws IOException
        {
            // InputStream's bulk reads fall back to this single-byte read, so every byte passes
            // through here. Only bytes actually read are counted, not the end of stream.
            int b = stream.read();
            if( b > -1 ) {
                size++;
                if( listener != null ) {
                    // Input and output are reported with the same count.
                    listener.showProgress( size, size );
                }
            }
            return b;
        }

        @Override
        public void close()
            throws IOException
        {
            stream.close();
        }
    }

    /**
     * Minimal OutputStream to automatically report data written
     * <p>
     * An output stream will count total bytes sent out of it.
     * <p>
     * As a ProgressListener increments input and output by the same amount then we only really need to count and
     * calculate things in the OutputStream.
     */
    public static class MonitoredOutputStream
        extends OutputStream
    {

        private long size;
        // Delegates & Listeners
        private final ProgressListener listener;
        private final OutputStream stream;

        /**
         * Build a MonitoredOutputStream that wraps an OutputStream
         *
         * @param stream    OutputStream to monitor
         * @param listener
         */
        public MonitoredOutputStream( OutputStream stream,
                                      ProgressListener listener )
        {
            this.stream = stream;
            this.listener = listener;
        }

        /**
         * Calls the wrapped OutputStream
         *
         * @throws IOException
         */
        @Override
        public void write( int b )
            throws IOException
        {
            // The byte is counted and reported before it is written.
            size++;
            if( listener != null ) {
                listener.showProgress( size, size );
            }
            // With a null stream, bytes are only counted and not written anywhere.
            if( stream != null ) {
                stream.write( b );
            }
        }

        @Override
        public void flush()
            throws IOException
        {
            if( stream != null ) {
                stream.flush();
            }
        }

        @Override
        public void close()
            throws IOException
        {
            if( stream != null ) {
                stream.close();
            }
        }
    }

}
