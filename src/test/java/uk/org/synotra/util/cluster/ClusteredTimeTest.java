/*
 * Checks that ClusteredTime keeps a settable cluster clock, kept as an offset from local time, and
 * that ClusteredDelayedRunnableAdaptor measures its remaining delay against that clock rather than
 * the local one.
 */
package uk.org.synotra.util.cluster;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class ClusteredTimeTest
{

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    @After
    public void resetClusterTime()
    {
        // Cluster time is static and shared by all tests, so it is set back to local time after
        // each test to keep the offset from leaking into other tests.
        ClusteredTime.setClusterTimeMillis( System.currentTimeMillis() );
    }

    @Test
    public void clusteredTaskIsTimedByClusterTime()
    {
        ClusteredTime.setClusterTimeMillis( System.currentTimeMillis() + HOUR );
        // The 1000 ms tolerance covers the time that passes between setting and reading the clock.
        Assert.assertEquals( System.currentTimeMillis() + HOUR, ClusteredTime.currentClusterTimeMillis(), 1000 );

        // Built with a delay of one hour, so right after construction getDelay is about one hour
        // measured against cluster time.
        ClusteredDelayedRunnableAdaptor task = new ClusteredDelayedRunnableAdaptor( HOUR )
        {
            @Override
            public void run()
            {
            }
        };
        Assert.assertEquals( HOUR, task.getDelay( TimeUnit.MILLISECONDS ), 1000 );

        // Moving cluster time back an hour puts the task another hour ahead, whatever the local clock says.
        ClusteredTime.setClusterTimeMillis( ClusteredTime.currentClusterTimeMillis() - HOUR );
        // The run time stays fixed in cluster time: cluster now minus one hour, with the target
        // still one hour past the old cluster time, gives a delay of two hours.
        Assert.assertEquals( 2 * HOUR, task.getDelay( TimeUnit.MILLISECONDS ), 1000 );
        // After moving back, cluster time equals local time again, so the offset is about zero.
        Assert.assertEquals( 0, ClusteredTime.getTimeOffset(), 1000 );
    }

}
