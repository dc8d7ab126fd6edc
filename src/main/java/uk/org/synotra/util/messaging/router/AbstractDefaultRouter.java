package uk.org.synotra.util.messaging.router;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.WriteLock;
import uk.org.synotra.util.messaging.Component;
import uk.org.synotra.util.messaging.DefaultableRouter;
import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;

/**
 * Abstract {@link Component} that implements a {@link DefaultableRouter}.
 * <p>
 * This builds on {@link AbstractRouter} to provide {@link #getDefaultRoute() default route} capabilities,
 * as defined by {@link DefaultableRouter}.
 * <p>
 * {@link AbstractDefaultRouter} provides this by overloading {@link #unknownRoute(uk.org.synotra.util.messaging.Message)},
 * so if this method is overridden as part of the implementation then this behaviour will not occur.
 * <p>
 * This class also overloads {@link #startComponent() } and {@link #stopComponent() } so if these are
 * overridden then they should call {@code super.startComponent()} and {@code super.stopComponent()} respectively.
 * On startup the {@link #getDefaultRoute() default route} is started after the rest of this Router;
 * on shutdown it is stopped first.
 *
 * @param <K> Enpoint key
 * @param <R> Route key
 *
 * @see AbstractRouter
 */
@ThreadSafe
public abstract class AbstractDefaultRouter<K, R>
        extends AbstractRouter<K, R>
        implements DefaultableRouter<K, R>
{

    /**
     * Default route to use when message TO is not known
     */
    private Component<K, Message<K>> defaultRoute;

    /**
     * No arg constructor. All instances created by this constructor must have their
     * {@link uk.org.synotra.util.messaging.Component#getKey() key} set after construction
     * and prior to starting.
     */
    public AbstractDefaultRouter()
    {
    }

    /**
     * Constructor to create a Router with an already defined
     * {@link uk.org.synotra.util.messaging.Component#getKey() key}.
     *
     * @param key Key for Router
     */
    public AbstractDefaultRouter( @Nullable K key )
    {
        super( key );
    }

    @Override
    public void startComponent()
            throws MessageException
    {
        // The routes start first and the default route only afterwards. This mirrors
        // stopComponent, which stops the default route first.
        super.startComponent();
        Component<K, Message<K>> component = getDefaultRoute();
        if( component != null ) {
            try {
                component.startComponent();
            }
            catch (MessageException me) {
                // Calls super.stopComponent() rather than this.stopComponent(), so the default
                // route that just failed to start is not also asked to stop; the original
                // exception is then rethrown.
                super.stopComponent();
                throw me;
            }
            catch (RuntimeException re) {
                super.stopComponent();
                throw re;
            }
        }
    }

    @Override
    public void stopComponent()
    {
        // Stopped before the other routes, the reverse of start order. A failure is swallowed so
        // the remaining routes still stop.
        Component<K, Message<K>> component = getDefaultRoute();
        if( component != null ) {
            try {
                component.stopComponent();
            }
            catch (Throwable t) {
                // failures while stopping are ignored
            }
        }
        super.stopComponent();
    }

    @Override
    @Nullable
    @ReadLock
    public final Component<K, Message<K>> getDefaultRoute()
    {
        // Read under the read lock so that a route stored by setDefaultRoute on another thread is
        // visible here.
        readLock().lock();
        try {
            return defaultRoute;
        }
        finally {
            readLock().unlock();
        }
    }

    /**
     * Sets the {@link #getDefaultRoute() default route} Component that should be used if we don't know where to send a {@link Message}.
     * <p>
     * This will {@link uk.org.synotra.util.messaging.Component#stopComponent() stop} the original default route if component is currently
     * {@link #isComponentStarted() started}.
     * <p>
     * Once set, this new route will be {@link uk.org.synotra.util.messaging.Component#startComponent() started} if this Component is currently
     * {@link #isComponentStarted() started}.
     * <p>
     * The new route is given this Router's messaging service unless it already holds it, as {@link #addRoute(Object, Component) addRoute} does.
     *
     * @param defaultRoute route to the default element
     *
     * @return the previous default route, or null if none was set.
     *
     * @throws MessageException if unable to start the new route.
     */
    @Override
    @Nullable
    @WriteLock
    public final Component<K, Message<K>> setDefaultRoute( @Nullable Component<K, Message<K>> defaultRoute )
            throws MessageException
    {
        writeLock().lock();
        try {
            if( defaultRoute != null ) {
                giveMessagingService( defaultRoute );
            }
            Component<K, Message<K>> oldRoute = this.defaultRoute;
            // The old and new routes are only stopped or started while this router is started.
            // When it is stopped, startComponent starts whatever route is set at that time.
            if( oldRoute != null && isComponentStarted() ) {
                oldRoute.stopComponent();
            }
            // The new route is stored before it is started. If its start throws, it stays set, the
            // old route is already stopped, and the exception propagates after the lock is
            // released.
            this.defaultRoute = defaultRoute;
            if( defaultRoute != null && isComponentStarted() ) {
                defaultRoute.startComponent();
            }
            return oldRoute;
        }
        finally {
            writeLock().unlock();
        }
    }

    /**
     * Passes a {@link Message} with no matching Component onto the {@link #getDefaultRoute() default route}.
     * <p>
     * If no default route is defined then this delegates to {@link AbstractRouter#unknownRoute(uk.org.synotra.util.messaging.Message)}.
     *
     * @param message Message to route
     *
     * @throws MessageException if unable to consume the Message
     */
    @Override
    protected void unknownRoute( @Nonnull Message<K> message )
            throws MessageException
    {
        // Read once into a local, so a concurrent setDefaultRoute(null) cannot clear it between
        // the null check and consume.
        Component<K, Message<K>> component = getDefaultRoute();
        if( component == null ) {
            super.unknownRoute( message );
        }
        else {
            // Delivered without holding this router's lock.
            component.consume( message );
        }
    }

}
