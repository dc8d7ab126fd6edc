package uk.org.synotra.util.messaging;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Router is a special Component that contains it's own routing table to control which messages get dispersed to which components.
 *
 */
public interface Router<K, R>
    extends Component<K, Message<K>>
{

    /**
     * @param component which should implement {@link Component} directly or {@link Router}.
     */
    void add( @Nonnull final Component<K, Message<K>> component )
            throws MessageException;

    /**
     *
     * @param route the route to register
     * @param component the component the route leads to
     *
     * @return <code>true</code> if the route was added
     *
     * @throws uk.org.synotra.util.messaging.MessageException
     */
    boolean addRoute( @Nonnull final R route, @Nonnull final Component<K, ?> component )
            throws MessageException;

    /**
     *
     * @param route
     *
     * @return <code>true</code> if the route was registered, else false
     */
    boolean removeRoute( @Nonnull R route );

    /**
     *
     * @param component the component to remove
     *
     * @return <code>true</code> if the component was attached to the router
     */
    boolean removeComponent( @Nonnull Component<K, ?> component );

    /**
     *
     * @return Collection of routes this router handles.
     */
    @Nonnull
    Collection<R> getRoutes();

    /**
     *
     * @return Collection of Components attached to this router
     */
    @Nonnull
    Collection<Component<K, ?>> getComponents();

}
