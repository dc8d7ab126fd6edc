/*
 * Checks that DelayedRunnableAdaptor tasks leave a DelayedBlockingQueue in order of remaining
 * delay, that tasks with equal due times are both kept, and that getDelay converts to the unit
 * asked for.
 */
package uk.org.synotra.util.thread;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

import uk.org.synotra.util.collections.queue.DelayedBlockingQueue;

public class DelayedRunnableAdaptorTest
{

  /**
   * Builds a task that does nothing and is due delayMillis from now. A negative value means it is
   * already due.
   */
  private static DelayedRunnableAdaptor task(long delayMillis)
  {
    return new DelayedRunnableAdaptor(delayMillis)
    {
      @Override
      public void run()
      {
      }
    };
  }

  @Test
  public void tasksComeOutByRemainingDelayAndEqualDueTimesAreKept()
    throws Exception
  {
    DelayedBlockingQueue<DelayedRunnableAdaptor> queue = new DelayedBlockingQueue<DelayedRunnableAdaptor>();
    // Every delay is negative, so all tasks are due and poll(0) returns without waiting.
    DelayedRunnableAdaptor later = task(-10);
    DelayedRunnableAdaptor first = task(-20);
    DelayedRunnableAdaptor same = task(-20);
    queue.add(later);
    queue.add(first);
    // A size of three shows that same, which compares equal to first, is not dropped as a
    // duplicate.
    queue.add(same);
    Assert.assertEquals(3, queue.size());
    Assert.assertTrue(first.compareTo(later) < 0);
    // The two -20 tasks are compared as a set, since the test does not fix their order.
    Assert.assertEquals(new HashSet<Object>(Arrays.asList(first, same)),
      new HashSet<Object>(Arrays.asList(queue.poll(0, TimeUnit.MILLISECONDS), queue.poll(0, TimeUnit.MILLISECONDS))));
    Assert.assertSame(later, queue.poll(0, TimeUnit.MILLISECONDS));
    // 60000 ms is 60 s, and the bound of 58 allows for time passing and truncation to whole
    // seconds.
    Assert.assertTrue(task(60000).getDelay(TimeUnit.SECONDS) > 58);
  }
}
