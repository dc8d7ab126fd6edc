/*
 * Draws a fixed number of values from a given Random into 15 buckets and logs progress at each
 * hundredth of the run. Afterwards it logs the throughput and an ASCII histogram, then asserts
 * that the bucket counts vary. JUnit calls setUp to clear the buckets, then a subclass test calls
 * populate, then log runs, reading the counts and timings that populate left in the fields.
 */
package uk.org.synotra.util.random;

import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;

import uk.org.synotra.logging.LogSupport;
import uk.org.synotra.util.string.StringUtils;

public abstract class AbstractRngTest extends LogSupport
{

    private static final int MIN = 0;
    private static final int MAX = 15;
    private static final int RANGE = MAX - MIN;

    /**
     * Subclasses may override getCount, but it must return at least 100, because populate takes
     * the modulus by count / 100.
     */
    private static final long COUNT = 4000000L;

    protected long getCount()
    {
        return COUNT;
    }

    private static final int HEIGHT = 10;
    private int[] values = new int[RANGE];
    private long start;
    private long end;
    private long count;
    private long pc;
    private long ping;

    private void inc( int value )
    {
        // Clamps the offset to 0..RANGE-1, so an out-of-range value lands in an end bucket instead
        // of indexing past the array.
        int idx = Math.max( 0, Math.min( RANGE - 1, value - MIN ) );
        values[idx]++;
    }

    @Before
    public void setUp()
    {
        Arrays.fill( values, 0 );
    }

    /**
     * Converts samples per millisecond to samples per second, then scales by thousands to a K, M
     * or G prefix; for example, 4000000 samples in 2000 ms gives 2000000, shown as "2.00Ms/s".
     */
    private final String calcSpeed( long start, long end, long samples )
    {
        String si = "";

        long dt = end - start;
        double speed = ( 1000.0 * samples ) / dt;

        if( speed >= 1000 )
        {
            si = "K";
            speed /= 1000;
        }

        if( speed >= 1000 )
        {
            si = "M";
            speed /= 1000;
        }

        if( speed >= 1000 )
        {
            si = "G";
            speed /= 1000;
        }

        return String.format( "%.2f%ss/s", speed, si );
    }

    /**
     * Reports the rate since the previous ping, taking pc samples as done in that interval.
     */
    protected final void ping( long i )
    {
        long now = System.currentTimeMillis();
        getLog().
            info( "Processed %d (%d%%) %s", i, i * 100L / count, calcSpeed( ping, now, pc ) );
        ping = now;
    }

    protected void populate( Random random )
    {
        getLog().
            info( "Testing %s", random.getClass().getName() );

        start = System.currentTimeMillis();
        count = getCount();
        pc = count / 100L;
        getLog().
            info( "Starting run of %d samples", count );

        ping = System.currentTimeMillis();

        for( long i = 0; i < count; i++ )
        {
            int value = random.nextInt( RANGE ) + MIN;
            inc( value );

            // The i > 0 test skips the first sample; with the default count, pc is 40000, so this
            // fires 99 times.
            if( i % pc == 0 && i > 0 )
                ping( i );
        }
    }

    @After
    public void log()
    {
        end = System.currentTimeMillis();

        int max = 0;
        for( int i = 0; i < values.length; i++ )
            max = Math.max( max, values[i] );

        int min = max;
        for( int i = 0; i < values.length; i++ )
            min = Math.min( min, values[i] );

        // The division is done on ints before widening, so max 266800 and min 266500 give a row
        // step of exactly 30.
        double delta = ( max - min ) / HEIGHT;

        StringBuilder sb = new StringBuilder();
        sb.
            append( "\n" );
        sb.
            append( String.format( "Run completed %d samples in %.2fs %s\n\n", count, ( end - start ) / 1000.0, calcSpeed( start, end, count ) ) );

        sb.
            append( String.format( "min %d max %d delta %f\n", min, max, delta ) );

        // Builds rows from the top down; a column gets a star where its count above min reaches
        // the row threshold, so row 0 is all stars.
        for( int y = HEIGHT; y >= 0; y-- )
        {
            int cy = (int) ( y * delta );
            sb.
                append( String.format( "\n%10d | ", cy + min ) );

            for( int x = 0; x < values.length; x++ )
                sb.
                    append( ( values[x] - min ) >= cy ? '*' : ' ' );
        }

        sb.
            append( String.format( "\n%10s +-%s-\n", "", StringUtils.padString( '-', values.length ) ) );

        getLog().
            info( sb.toString() );

        // Fails when nothing was counted or when every bucket holds the same count.
        Assert.assertTrue( "Max result returned is zero", max > 0 );
        Assert.assertFalse( "Min/Max shouldn't be the same", min == max );
    }

}
