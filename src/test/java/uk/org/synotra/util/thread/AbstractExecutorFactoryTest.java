/*
 * Checks that AbstractExecutorFactory calls createExecutorService once per new key and hands back
 * the cached executor when the same key is asked for again.
 */
package uk.org.synotra.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

public class AbstractExecutorFactoryTest {

    /**
     * Counts how often the factory asks for a new executor.
     */
    private static class Factory extends AbstractExecutorFactory<String> {

        private static final long serialVersionUID = 1L;
        int created;

        @Override
        protected ExecutorService createExecutorService() {
            created++;
            return Executors.newSingleThreadExecutor();
        }
    }

    @Test
    public void testOneExecutorPerKey() throws Exception {
        Factory factory = new Factory();
        ExecutorService a = factory.getExecutorService("a");
        assertSame(a, factory.getExecutorService("a"));
        ExecutorService b = factory.getExecutorService("b");
        assertNotSame(a, b);
        // Three lookups over two keys give two creations.
        assertEquals(2, factory.created);
        // The cached executor still runs a submitted task.
        assertEquals("done", a.submit(() -> "done").get());
        // Single-thread executors use non-daemon threads, so they are shut down to let the JVM
        // exit.
        a.shutdown();
        b.shutdown();
    }

}
