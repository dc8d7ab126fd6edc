package uk.org.synotra.util.cluster;

import javax.annotation.concurrent.ThreadSafe;

/**
 * This class provides the mechanism by which nodes in a cluster have a common
 * time across them.
 * <p>
 * It is expected that the current time in this class will be synchronised by
 * other modules.
 * <p>
 * See {@link ClusteredDelayedRunnableAdaptor}
 */
@ThreadSafe
public class ClusteredTime
{
    /**
     * The private constructor leaves this the only instance, so it serves as the single lock for
     * all access to the offset.
     */
    private final static ClusteredTime INSTANCE = new ClusteredTime();

    private ClusteredTime()
    {
    }

    private long timeOffset;

    /**
     * Returns the current clustered time in milliseconds.
     * <p>
     * It is calculated by taking the result of
     * {@link System#currentTimeMillis()} and adding the timeOffset.
     *
     * @return the current clustered time in milliseconds.
     */
    public static long currentClusterTimeMillis()
    {
        // The shared lock keeps a read from racing a write, since a long field is not guaranteed
        // atomic without it.
        synchronized( INSTANCE )
        {
            return System.currentTimeMillis() + INSTANCE.timeOffset;
        }
    }

    /**
     * This sets the cluster time to a new value. This is typically used by
     * modules participating in the cluster. For example, node A has a cluster
     * time, and when Node B joins, it uses the time from node A to adjust its
     * own time accordingly.
     *
     * @param clusterTimeMillis the new clustered time in milliseconds.
     */
    public static void setClusterTimeMillis( final long clusterTimeMillis )
    {
        synchronized( INSTANCE )
        {
            // Only the offset is kept, so the clock keeps advancing with the local clock. For
            // example, setting 1000 when the local clock reads 400 stores 600, and a read 50 ms
            // later returns 1050. A second call replaces the offset rather than adding to it, and
            // can move the time backwards.
            INSTANCE.timeOffset = clusterTimeMillis - System.currentTimeMillis();
        }
    }

    /**
     * Returns the current adjustment to adjust {@link System#currentTimeMillis()}
     *
     * @return offset
     */
    public static long getTimeOffset()
    {
        synchronized( INSTANCE )
        {
            return INSTANCE.timeOffset;
        }
    }

}
