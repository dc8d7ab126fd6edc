package uk.org.synotra.util.thread;

import uk.org.synotra.annotations.NoInstance;

/**
 * Creates the library's own threads.
 */
@NoInstance
public final class GlobalThreadPool
{

    private GlobalThreadPool()
    {
    }

    /**
     * @return a new daemon thread running {@code r}, not yet started
     */
    public static Thread createDaemonThread( String name, Runnable r )
    {
        Thread thread = new Thread( r, name );
        // setDaemon must come before start(), which is why the thread is returned unstarted.
        // Daemon threads do not keep the JVM running.
        thread.setDaemon( true );
        return thread;
    }

}
