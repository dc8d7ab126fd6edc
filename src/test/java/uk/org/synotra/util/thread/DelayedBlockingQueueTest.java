/*
 * Checks that a DelayedBlockingQueue stores a repeated element once and hands it out only after
 * its delay has passed.
 */
package uk.org.synotra.util.thread;

import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

import uk.org.synotra.util.collections.queue.DelayedBlockingQueue;

public class DelayedBlockingQueueTest
{

  @Test
  public void testBlockingQueue()
    throws Exception
  {
    DelayedBlockingQueue<DelayedRunnableAdaptor> queue = new DelayedBlockingQueue<DelayedRunnableAdaptor>();

    DelayedRunnableAdaptor o = new DelayedRunnableAdaptor(1000)
    {

      @Override
      public void run()
      {
        // The test never calls run, so this body only throws.
        throw new UnsupportedOperationException("Not supported yet.");
      }
    };

    queue.add(o);
    Assert.assertEquals(1, queue.size());

    // Adding the same element again must not create a duplicate
    queue.add(o);
    Assert.assertEquals(1, queue.size());

    // The element's delay has not yet elapsed, so a 200 ms poll times out and returns null.
    Assert.assertNull(queue.poll(200, TimeUnit.MILLISECONDS));

    Thread.sleep(1000);

    // After the sleep the element is due, so poll returns it.
    Assert.assertNotNull(queue.poll(200, TimeUnit.MILLISECONDS));

    // poll removed the only element.
    Assert.assertEquals(0, queue.size());
  }
}
