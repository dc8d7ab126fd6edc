package uk.org.synotra.util.cluster;

import uk.org.synotra.util.thread.DelayedRunnableAdaptor;

/**
 * A subclass of {@link DelayedRunnableAdaptor} that relies on a clustered time.
 * <p>
 * It relies on the current time being the result of calling
 * {@link ClusteredTime#currentClusterTimeMillis()}. In other words, it should
 * be used in scenarios such as distributed computing where it is important that
 * events fire at a consistent time across all nodes in the cluster.
 * <p>
 * To make this work consistently, the nodes will adjust the clock used by
 * {@link ClusteredTime} to a common time.
 * <p>
 * As a result, the time returned should ONLY be used if it is for instances of
 * this class. Any other use of it may result in a non-monotonically increasing
 * time.
 */
public abstract class ClusteredDelayedRunnableAdaptor
    extends DelayedRunnableAdaptor
{

    /**
     * @param delayMillis milliseconds of cluster time from now until the task is due
     */
    public ClusteredDelayedRunnableAdaptor(long delayMillis)
    {
        super(delayMillis);
    }

    /**
     * Returns the current time. It is defined to be the result of
     * {@link ClusteredTime#currentClusterTimeMillis()}.
     * <p>
     * All timeouts using this subclass are using this time.
     *
     * @return The number of milliseconds since epoch
     */
    @Override
    protected final long currentTimeMillis()
    {
        // Final so every subclass times its delays against the same shifted clock; all nodes that
        // share the offset then agree on when a delay expires, even if their local clocks differ.
        return ClusteredTime.currentClusterTimeMillis();
    }
}
