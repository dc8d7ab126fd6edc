package uk.org.synotra.util.messaging.router;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.WriteLock;
import uk.org.synotra.util.messaging.Component;
import uk.org.synotra.util.messaging.ComponentAlreadyAttachedException;
import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;
import uk.org.synotra.util.messaging.MessageNotRoutableException;
import uk.org.synotra.util.messaging.Router;
import uk.org.synotra.util.messaging.component.AbstractComponent;
import uk.org.synotra.util.messaging.message.SimpleMessage;

/**
 * Abstract {@link Component} that implements most of the {@link Router} functionality.
 * <p>
 * This assumes that the Router stores a {@link Map} of routes to other {@link Component}'s
 * and implements the mandated {@link Router} methods accordingly.
 * All that is required of its implementor is to provide a way to map a {@link Message#getTo() message destination},
 * to the required route.
 * <p>
 * There are two ways in which a Component can be added to a Router.
 *
 * <ul>
 * <li>Creating a route for a Component with {@link #addRoute(Object, uk.org.synotra.util.messaging.Component) addRoute}.
 * If a {@link Message} is received, the {@link Message#getTo()} destination is mapped to the corresponding route,
 * with that {@link uk.org.synotra.util.messaging.Component} receiving that message.</li>
 * <li>Adding the Component with {@link #add(uk.org.synotra.util.messaging.Component) add}, which creates a route
 * for the Component's {@link Component#getKey() key}.</li>
 * </ul>
 *
 * When this Router is {@link #startComponent() started}, each Component is only started if it is not already started.
 *
 * @param <K> Enpoint key
 * @param <R> Route key
 *
 * @see DefaultableRouter
 */
@ThreadSafe
public abstract class AbstractRouter<K, R>
        extends AbstractComponent<K, Message<K>>
        implements Router<K, R>
{

    /**
     * A map of routes to the Component handling each route.
     */
    private final Map<R, Component<K, Message<K>>> routes = new HashMap<>();

    /**
     * No arg constructor. All instances created by this constructor must have their
     * {@link uk.org.synotra.util.messaging.Component#getKey() key} set after construction
     * and prior to starting.
     */
    public AbstractRouter()
    {
    }

    /**
     * Constructor to create a Router with an already defined
     * {@link uk.org.synotra.util.messaging.Component#getKey() key}.
     *
     * @param key Key for Router
     */
    public AbstractRouter( @Nullable K key )
    {
        super( key );
    }

    /**
     * Dynamically add a Component.
     * <p>
     * This is only possible when component's have a {@link uk.org.synotra.util.messaging.Component#getKey() key}.
     * An {@link AddRouteMessage} for that key is consumed by this Router, which adds the route here
     * or passes it on to the {@link Router} already handling that route.
     *
     * @param component Component to add
     *
     * @throws MessageException if the Component has no key or cannot be added
     */
    @Override
    public final void add( @Nonnull Component<K, Message<K>> component )
            throws MessageException
    {
        // A component without a key cannot be mapped by getRoute, so it is rejected before any
        // message is built.
        if( component == null || component.getKey() == null ) {
            throw new MessageException( "Component not capable of dynamic addition" );
        }
        // Goes through consume rather than addRoute, so when the key maps to a route already held
        // by a nested Router, that Router receives the AddRouteMessage and adds the component
        // itself.
        consume( new AddRouteMessage( component.getKey(), component ) );
    }

    @Override
    @Nonnull
    @ReadLock
    public Collection<R> getRoutes()
    {
        readLock().lock();
        try {
            // Returns a copy made under the read lock. Callers can iterate it without the lock,
            // and it does not reflect later changes.
            return new ArrayList<>( routes.keySet() );
        }
        finally {
            readLock().unlock();
        }
    }

    /**
     * Adds a route to a {@link Component}.
     * <b>Note</b> the same {@link Component} may be added under more than one route, but if the route
     * already exists then <code>false</code> is returned and nothing is added.
     *
     * @param route     route to add
     * @param component Component to route to
     *
     * @return true if Component was added
     *
     * @throws MessageException if an error occurs starting the {@link uk.org.synotra.util.messaging.Component}.
     */
    @Override
    @WriteLock
    public final boolean addRoute( @Nonnull R route,
                                   @Nonnull Component<K, ?> component )
            throws MessageException
    {
        writeLock().lock();
        try {
            // An existing route is left untouched, including the messaging service of the
            // component passed in.
            if( routes.containsKey( route ) ) {
                getLog().warn( "Route %s already exists", route );
                return false;
            }

            // Set our MessagingService to the Component, unless it already has it under another route
            if( !routes.containsValue( component ) ) {
                giveMessagingService( component );
            }

            // add route, starting if this Component is started
            if( isComponentStarted() && !component.isComponentStarted() ) {
                // The messaging service is set before this call, so the component has it when it
                // starts. If the start throws, the route is not stored and componentAdded is not
                // called, but the service stays set on the component.
                component.startComponent();
            }
            // Unchecked cast: nothing here checks that the component accepts Message<K>.
            routes.put( route, (Component<K, Message<K>>) component );

            // Called while the write lock is still held.
            componentAdded( (Component<K, Message<K>>) component );

            return true;
        }
        finally {
            writeLock().unlock();
        }
    }

    /**
     * Gives the component this Router's messaging service, unless it already holds it as the
     * default route or under another route.
     */
    final void giveMessagingService( Component<K, ?> component )
            throws MessageException
    {
        try {
            component.setMessagingService( getMessagingService() );
        }
        catch (ComponentAlreadyAttachedException ex) {
            // it already holds this service
        }
    }

    @ReadLock
    public final boolean containsRoute( @Nonnull R route )
    {
        readLock().lock();
        try {
            return routes.containsKey( route );
        }
        finally {
            readLock().unlock();
        }
    }

    /**
     * Removes a route from a {@link uk.org.synotra.util.messaging.Component}.
     *
     * @param route Route to remove
     *
     * @return true if {@link uk.org.synotra.util.messaging.Component} was removed
     */
    @Override
    @WriteLock
    public final boolean removeRoute( @Nonnull R route )
    {
        writeLock().lock();
        try {
            // A component can sit under several routes. It is only stopped once no remaining route
            // points at it, e.g. a component under "a" and "b" keeps running after "a" is removed.
            Component<K, Message<K>> component = routes.remove( route );
            if( component != null ) {
                componentRemoved( component );
            }

            // Stop unused routes if currently started
            if( component != null && !routes.containsValue( component ) && component.isComponentStarted() ) {
                component.stopComponent();
                try {
                    // The messaging service is cleared only when the component was stopped here. A
                    // component that was not started, or is still routed, keeps its service.
                    component.setMessagingService( null );
                }
                catch (MessageException ex) {
                    // we can ignore this as we are removing any references
                }
            }

            return component != null;
        }
        finally {
            writeLock().unlock();
        }
    }

    @Override
    @WriteLock
    public final boolean removeComponent( @Nonnull Component<K, ?> component )
    {
        writeLock().lock();
        try {
            boolean removed = false;
            Collection<Component<K, Message<K>>> comps = routes.values();
            // Each remove on the values view drops a single mapping, matched by equals. Looping
            // until it returns false removes every route, e.g. two passes for a component under
            // "a" and "b".
            while( comps.remove( component ) ) {
                removed = true;
                componentRemoved( (Component<K, Message<K>>) component );
            }

            if( removed && component.isComponentStarted() ) {
                component.stopComponent();
                try {
                    component.setMessagingService( null );
                }
                catch (MessageException ex) {
                    // we can ignore this as we are removing any references
                }
            }

            return removed;
        }
        finally {
            writeLock().unlock();
        }
    }

    /**
     * Starts all {@link Component Components}.
     * <p>
     * If any Component fails to start then {@link #stopComponent()} is invoked and the failure is rethrown.
     *
     * @throws MessageException if a component fails to start
     */
    @Override
    public void startComponent()
            throws MessageException
    {
        // Does nothing when already started, so a repeated start does not start the routes again.
        if( !isComponentStarted() ) {
            // Works on a snapshot and does not hold the lock while components start. Routes
            // changed concurrently do not disturb the loop, but they are not seen by it either.
            Collection<Component<K, ?>> comps = getComponents();
            if( !comps.isEmpty() ) {
                try {
                    for( Component<K, ?> comp: comps ) {
                        // Avoid calling twice for Components registered under more than one route
                        if( !comp.isComponentStarted() ) {
                            comp.startComponent();
                        }
                    }
                }
                catch (MessageException me) {
                    // marked started so that stopComponent stops the components already started
                    setComponentStarted( true );
                    stopComponent();
                    throw me;
                }
                catch (RuntimeException re) {
                    setComponentStarted( true );
                    stopComponent();
                    throw re;
                }
            }
            // Runs only after every route has started.
            super.startComponent();
        }
    }

    /**
     * Stops all {@link Component Components}.
     * <p>
     * Any failures are ignored.
     */
    @Override
    public void stopComponent()
    {
        if( isComponentStarted() ) {
            // This router is marked stopped before its routes are stopped. Each route's failure is
            // ignored so the rest still stop.
            super.stopComponent();
            Collection<Component<K, ?>> comps = getComponents();
            if( !comps.isEmpty() ) {
                for( Component<K, ?> comp: comps ) {
                    // Avoid calling twice for Components registered under more than one route
                    if( comp.isComponentStarted() ) {
                        try {
                            comp.stopComponent();
                        }
                        catch (Throwable t) {
                            // failures while stopping are ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * Invoked when a {@link Component} has been added.
     * <p>
     * This can be used to provide additional processing.
     *
     * @param component Added Component
     */
    protected void componentAdded( @Nonnull Component<K, Message<K>> component )
    {
    }

    /**
     * Invoked when a {@link Component} has been removed.
     *
     * @param component Removed Component
     */
    protected void componentRemoved( @Nonnull Component<K, Message<K>> component )
    {
    }

    /**
     * Returns all {@link Component}'s that are attached to this Router
     *
     * @return Collection of all Components
     */
    @Override
    @Nonnull
    @ReadLock
    public final Collection<Component<K, ?>> getComponents()
    {
        readLock().lock();
        try {
            // A component under more than one route appears once per route, e.g. routes "a" and
            // "b" to C give [C, C]. This is why start and stop check isComponentStarted first.
            return new ArrayList<>( routes.values() );
        }
        finally {
            readLock().unlock();
        }
    }

    /**
     * Return the key for this Route that should receive a {@link Message}.
     *
     * @param to Message#getTo()
     *
     * @return Route to use
     */
    @Nullable
    protected abstract R getRoute( @Nonnull K to );

    /**
     * Returns the {@link Component} for this Route.
     *
     * @param route route key
     *
     * @return Component or null
     */
    @Nullable
    @ReadLock
    protected final Component<K, Message<K>> getComponent( @Nonnull R route )
    {
        readLock().lock();
        try {
            // The result may be stale once the lock is released; a concurrent removeRoute can
            // still follow.
            return routes.get( route );
        }
        finally {
            readLock().unlock();
        }
    }

    /**
     * Hook for choosing the destination; by default it is the message's TO.
     */
    @Nonnull
    protected K getDestination( @Nonnull Message<K> message )
    {
        return message.getTo();
    }

    /**
     * Locates the {@link Component} in {@link #routes} {@link Map} that should consume the {@link Message}
     * and passes it onto that Component.
     * <p>
     * If no Component exists for the route then {@link #unknownRoute(uk.org.synotra.util.messaging.Message)} is invoked.
     *
     * @param message Message to route
     *
     * @throws MessageException if unable to consume the Message
     */
    @Override
    public final void consume( @Nonnull Message<K> message )
            throws MessageException
    {
        K to = getDestination( message );
        // A null route means the destination cannot be mapped at all. This differs from a mapped
        // route with no component, which goes to unknownRoute.
        R route = getRoute( to );
        if( route == null ) {
            throw new MessageNotRoutableException( "No route for " + to );
        }

        // Looked up under the read lock, which is then released. A route removed concurrently may
        // still receive this message.
        Component<K, Message<K>> component = getComponent( route );

        // An AddRouteMessage is not delivered. It is added here if the route is free, passed to a
        // nested Router owning the route, and refused otherwise.
        if( message instanceof AddRouteMessage ) {
            if( component == null ) {
                // Add the route if not yet added
                addRoute( message );
            }
            else if( component instanceof Router ) {
                component.consume( message );
            }
            else {
                throw new MessageException( "Unable to add %s to Component %s - %s", message.getTo(), component.getClass(), component );
            }
        }
        else if( component == null ) {
            unknownRoute( message );
        }
        else {
            component.consume( message );
        }
    }

    private void addRoute( @Nonnull Message<K> message )
            throws MessageException
    {
        // Only reached for an AddRouteMessage, checked by consume. The route is recomputed from
        // getTo() rather than getDestination(), so an overridden getDestination does not change
        // where the component is added.
        AddRouteMessage<K> arm = (AddRouteMessage) message;
        R route = getRoute( arm.getTo() );
        if( !addRoute( route, arm.getPayload() ) ) {
            throw new MessageException( "Unable to add %s to Router %s", arm.getTo(), toString() );
        }
    }

    /**
     * Invoked when {@link #getComponent(java.lang.Object)} returns null.
     * <p>
     * This can occur if no Component has been added to the route.
     *
     * @param message Message causing the error
     *
     * @throws MessageException to indicate processing failure
     */
    protected void unknownRoute( @Nonnull Message<K> message )
            throws MessageException
    {
        // Always throws; AbstractDefaultRouter overrides this to use its default route.
        throw new MessageNotRoutableException( "No route for " + message.getTo() );
    }

    @Override
    public String toString()
    {
        // A null key prints as "[null]".
        return String.format( "%s[%s]", getClass().getName(), getKey() );
    }

    /**
     * Special {@link Message} used to define a dynamic route.
     *
     * @param <K>
     */
    private class AddRouteMessage<K>
            extends SimpleMessage<K, Component<K, Message<K>>>
    {

        /**
         * The key is used as both FROM and TO so that getRoute maps it, and the component travels
         * as the payload.
         */
        public AddRouteMessage( @Nonnull K key,
                                @Nullable Component<K, Message<K>> comp )
        {
            super( key, key, comp );
        }

    }

}
