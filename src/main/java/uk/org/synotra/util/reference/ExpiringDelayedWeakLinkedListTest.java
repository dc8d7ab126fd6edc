/*
 * Runs the shared linked-list checks against ExpiringDelayedWeakLinkedList, built from the expiry
 * field and the given delay. Each test must set expiry before calling a helper, because
 * createQueue reads the field when the helper builds the list. setUp resets expiry to -1 before
 * each test.
 */
package uk.org.synotra.util.reference;

import org.junit.Before;
import org.junit.Test;

public class ExpiringDelayedWeakLinkedListTest
    extends AbstractDelayedWeakLinkedListTest<ExpiringDelayedWeakLinkedList<Integer>>
{

    private long expiry;

    @Before
    public void setUp()
    {
        expiry = -1L;
    }

    @Override
    protected ExpiringDelayedWeakLinkedList<Integer> createQueue(final long timeout)
    {
        return new ExpiringDelayedWeakLinkedList<>(expiry, timeout);
    }

    @Test
    public void weakReference()
            throws InterruptedException
    {
        expiry = 40_000;
        weakReferenceTest(false, 7, 500L, DELAY, 2, 0, 5);
    }

    @Test
    public void weakReferenceWithAccess()
            throws InterruptedException
    {
        expiry = 40_000;
        weakReferenceTest(true, 12, 500L, DELAY, 2, 4, 8);
    }

    @Test
    public void weakReferenceWithMultipleEntries()
            throws InterruptedException
    {
        expiry = 40_000;
        weakReferenceWithMultipleEntries(false, 12, 500L, DELAY, 3, 0, 5, 7);
    }

    @Test
    public void expireEntry()
            throws InterruptedException
    {
        expiry = 3_000L;
        // Expiry 3000 with a 4000ms delay: the entry is expected through iteration 5 and gone from
        // 6.
        weakReferenceTest(false, 8, 500L, DELAY + 2_000L, 2, 0, 6);
    }

    @Test
    public void expireEntryWithAccess()
            throws InterruptedException
    {
        // Three runs, with expiry 3000, 4000 and 5000 and presentUntil 6, 8 and 10, each run two
        // iterations longer than its limit; every run builds a fresh list.
        for( int i = 3_000, j = 6, k = 1; i < 6_000; i += 1_000, j += 2, k++ ) {
            getLog().info( "Run %d", k );
            expiry = i;
            weakReferenceTest(true, j + 2, 500L, DELAY + 2_500L, 2, 4, j);
        }
    }

    @Test
    public void expireEntryWithMultipleEntries()
            throws InterruptedException
    {
        for( int i = 3_000, j = 6, k = 1; i < 6_000; i += 1_000, j += 2, k++ ) {
            getLog().info( "Run %d", k );
            expiry = i;
            // An expected end size of 0 means all eight entries go, including the seven still held
            // in locals.
            weakReferenceWithMultipleEntries(false, j + 2, 500L, DELAY + 2_500L, 2, 4, j, 0);
        }
    }

    @Test
    public void getByIndex()
    {
        expiry = 3_000L;
        getByIndexTest(DELAY + 1000L);
    }

}
