package uk.org.synotra.util.thread;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A {@link Runnable} that becomes due a given number of milliseconds after it is created, so it
 * can be queued in a {@link java.util.concurrent.DelayQueue}.
 * <p>
 * All times are read through {@link #currentTimeMillis()}, so a subclass may run on another clock.
 * Equality is identity: two tasks due at the same time are still different tasks.
 */
public abstract class DelayedRunnableAdaptor
  implements Runnable, Delayed
{

  private final long dueTimeMillis;

  /**
   * A task that is due at once.
   */
  public DelayedRunnableAdaptor()
  {
    this(0);
  }

  /**
   * @param delayMillis milliseconds from now until the task is due
   */
  public DelayedRunnableAdaptor(long delayMillis)
  {
    // This overridable method runs during construction, before subclass fields are set, so an
    // override must not rely on them.
    dueTimeMillis = currentTimeMillis() + delayMillis;
  }

  /**
   * Returns the current time of the clock this task is timed by.
   *
   * @return the number of milliseconds since epoch
   */
  protected long currentTimeMillis()
  {
    return System.currentTimeMillis();
  }

  @Override
  public long getDelay(TimeUnit unit)
  {
    // The value is zero or negative once the task is due. convert truncates, so 1500 ms left reads
    // as 1 in SECONDS.
    return unit.convert(dueTimeMillis - currentTimeMillis(), TimeUnit.MILLISECONDS);
  }

  @Override
  public int compareTo(Delayed o)
  {
    // Tasks due sooner sort first. The ordering does not agree with equals, which is identity.
    return Long.compare(getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
  }
}
