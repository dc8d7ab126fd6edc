package uk.org.synotra.util.messaging;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * The MessagingService is the interface components use to send messages
 *
 *
 */
public final class MessagingService<K, R>
{

    /**
     * Every operation here delegates to this one router; the service keeps no state of its own.
     */
    private final Router<K, R> router;

    public MessagingService( @Nonnull Router<K, R> router )
            throws MessageException
    {
        // Assigned before registering so that, if the router calls back into this service during
        // setMessagingService, the router field is already set.
        this.router = router;
        // Hands the partly constructed service to the router; if the router throws, construction
        // fails and no service exists.
        router.setMessagingService( this );
    }

    /**
     * Adds a component to the MessagingService.
     *
     * @param component which should implement {@link Component} directly or {@link Router}.
     */
    public void add( @Nonnull final Component<K, Message<K>> component )
            throws MessageException
    {
        router.add( component );
    }

    /**
     *
     * @param route the route to register
     * @param component the component the route leads to
     *
     * @return the result of the router's addRoute
     *
     * @throws uk.org.synotra.util.messaging.MessageException
     */
    public boolean addRoute( @Nonnull final R route, @Nonnull final Component<K, ?> component )
            throws MessageException
    {
        return router.addRoute( route, component );
    }

    /**
     *
     * @param route
     *
     * @return <code>true</code> if the route was registered, else false
     */
    public boolean removeRoute( @Nonnull R route )
    {
        return router.removeRoute( route );
    }

    /**
     *
     * @param component the component to remove
     *
     * @return <code>true</code> if the component was attached to the router
     */
    public boolean removeComponent( @Nonnull Component<K, ?> component )
    {
        return router.removeComponent( component );
    }

    /**
     *
     * @return Collection of routes the router handles
     */
    @Nonnull
    public Collection<R> getRoutes()
    {
        return router.getRoutes();
    }

    /**
     *
     * @return Collection of Components attached to the router
     */
    @Nonnull
    public Collection<Component<K, ?>> getComponents()
    {
        return router.getComponents();
    }

    public void send( @Nonnull Message<K> message )
            throws MessageException
    {
        // Sending is just the router consuming the message, so routing failures surface here as
        // MessageException.
        router.consume( message );
    }

    public void startService()
            throws MessageException
    {
        // Service lifecycle is the router's lifecycle; start and stop are not tracked separately.
        router.startComponent();
    }

    public void stopService()
    {
        router.stopComponent();
    }

    public boolean isServiceStarted()
    {
        return router.isComponentStarted();
    }

}
