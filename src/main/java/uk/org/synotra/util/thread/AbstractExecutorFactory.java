package uk.org.synotra.util.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * An abstract implementation of an ExecutorFactory.
 * <p/>
 * This class provides the basic hash map of Keys to Executors and uses the read and write locks that
 * {@link ExecutorFactory} provides for managing the hash map. The abstract method {@link #createExecutorService() } is used to
 * create new instances as required.
 * <p/>
 * To use this class, a class extends this factory with the Key and implements {@link #createExecutorService() }
 * <p/>
 * @param <T> The type of Key that this ExecutorFactory uses to identify ExecutorService's.
 */
public abstract class AbstractExecutorFactory<T> extends ExecutorFactory {

    /**
     * A plain HashMap is not thread-safe, so every access to it goes through the read or write
     * lock. A HashMap also accepts a null key.
     */
    private final Map<T, ExecutorService> executors = new HashMap<>();

    /**
     * Returns the ExecutorService for the requested key.
     * <p/>
     * If the ExecutorService has not been created it will be created using {@link #createExecutorService() }
     * <p/>
     * @param key the key for the ExecutorService
     * <p/>
     * @return the ExecutorService for key
     */
    protected final ExecutorService getExecutorService(final T key) {
        // First acquire a read lock
        readLock().lock();
        // Fast path: once a key's service exists, lookups hold only the read lock, so many threads
        // can fetch at once.
        try {
            // Try and get the ExecutorService from the map
            ExecutorService service = executors.get(key);
            if (service != null) {
                return service;
            }

        }
        // Finally release the read lock
        finally {
            readLock().unlock();
        }

        // Here we create a new ExecutorService with a write lock.
        // The read lock must explicitly be released first
        writeLock().lock();
        try {

            // Try and get the executor again, another thread may have created it in the meantime
            ExecutorService service = executors.get(key);
            // Two threads can both miss under the read lock, so checking again here means the
            // factory is called at most once per key.
            if (service == null) {

                // Get a new Service from the subclass
                service = createExecutorService();

                // Save the Executor for future fetches
                executors.put(key, service);

            }

            // Return the Service
            return service;
        } finally {
            // The factory runs while the write lock is held, so all lookups wait for it. If it
            // throws, nothing is stored and the lock is still released.
            writeLock().unlock();
        }
    }

    /**
     * Create a new ExecutorService
     * <p/>
     * @return new instance of an ExecutorService
     */
    protected abstract ExecutorService createExecutorService();
}
