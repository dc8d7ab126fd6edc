/*
 * Runs the shared linked-list checks against a plain DelayedWeakLinkedList built with the given
 * delay, with each test choosing its own timing limits.
 */
package uk.org.synotra.util.reference;

import org.junit.Test;

public class DelayedWeakLinkedListTest
    extends AbstractDelayedWeakLinkedListTest<DelayedWeakLinkedList<Integer>>
{

    @Override
    protected DelayedWeakLinkedList<Integer> createQueue(final long timeout)
    {
        return new DelayedWeakLinkedList<>(timeout);
    }
    
    @Test
    public void weakReference()
            throws InterruptedException
    {
        // No reads; the hard reference is dropped at iteration 3, one entry is expected on
        // iterations 0 to 4, and none on 5 and 6.
        weakReferenceTest(false, 7, 500L, DELAY, 3, 0, 5);
    }

    @Test
    public void weakReferenceWithAccess()
            throws InterruptedException
    {
        weakReferenceTest(true, 12, 500L, DELAY, 3, 6, 10);
    }

    @Test
    public void weakReferenceWithMultipleEntries()
            throws InterruptedException
    {
        weakReferenceWithMultipleEntries(false, 12, 500L, DELAY, 3, 0, 5, 7);
    }

    @Test
    public void getByIndex()
    {
        getByIndexTest(DELAY + 1000L);
    }
    
}
