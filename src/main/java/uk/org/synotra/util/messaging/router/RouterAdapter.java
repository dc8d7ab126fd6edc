package uk.org.synotra.util.messaging.router;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import uk.org.synotra.util.messaging.Component;
import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;
import uk.org.synotra.util.messaging.MessagingService;
import uk.org.synotra.util.messaging.Router;

/**
 * A simple {@link Router} that delegates to another Router.
 * <p>
 * This is helpful when implementations need the functionality of a {@link Router} but need
 * to override some of the functionality.
 *
 * @param <K> Endpoint key
 * @param <R> Route key
 */
public class RouterAdapter<K, R>
        implements Router<K, R>
{

    /**
     * All behaviour is forwarded; the adapter has no state beyond this delegate.
     */
    private final Router<K, R> router;

    public RouterAdapter( @Nonnull Router<K, R> router )
    {
        this.router = router;
    }

    @SuppressWarnings("unchecked")
    @Nonnull
    protected final <T extends Router<K, R>> T getRouter()
    {
        // Unchecked: the caller chooses T, and a wrong choice fails with a ClassCastException at
        // the call site.
        return (T) router;
    }

    @Override
    @Nullable
    public K getKey()
    {
        return router.getKey();
    }

    @Override
    public void add( @Nonnull Component<K, Message<K>> component )
            throws MessageException
    {
        router.add( component );
    }

    @Override
    public boolean addRoute( @Nonnull R route,
                             @Nonnull Component<K, ?> component )
            throws MessageException
    {
        return router.addRoute( route, component );
    }

    @Override
    public boolean removeRoute( @Nonnull R route )
    {
        return router.removeRoute( route );
    }

    @Override
    public boolean removeComponent( @Nonnull Component<K, ?> component )
    {
        return router.removeComponent( component );
    }

    @Override
    @Nonnull
    public Collection<R> getRoutes()
    {
        return router.getRoutes();
    }

    @Override
    @Nonnull
    public Collection<Component<K, ?>> getComponents()
    {
        return router.getComponents();
    }

    @Override
    public void consume( @Nonnull Message<K> message )
            throws MessageException
    {
        router.consume( message );
    }

    @Override
    public void setMessagingService( @Nonnull MessagingService<K, ?> messagingService )
            throws MessageException
    {
        router.setMessagingService( messagingService );
    }

    @Override
    public void startComponent()
            throws MessageException
    {
        router.startComponent();
    }

    @Override
    public void stopComponent()
    {
        router.stopComponent();
    }

    @Override
    public boolean isComponentStarted()
    {
        return router.isComponentStarted();
    }

    @Override
    public String toString()
    {
        K key = getKey();
        if( key == null ) {
            // With no key, falls back to Object's identity-based string.
            return super.toString();
        }
        return getClass().getName() + "[" + key + "]";
    }

    @Override
    public int hashCode()
    {
        K key = getKey();
        if( key == null ) {
            // As in equals, with no key the wrapped router decides.
            return router.hashCode();
        }
        // Key-based, so adapters with equal keys produce equal hash codes.
        return key.hashCode();
    }

    @Override
    public boolean equals( Object obj )
    {
        if( obj == null ) {
            return false;
        }
        // Requires the exact same class, so a RouterAdapter and a DefaultableRouterAdapter over
        // the same router are never equal.
        if( getClass() != obj.getClass() ) {
            return false;
        }
        final RouterAdapter<K, R> other = (RouterAdapter<K, R>) obj;
        K key = getKey();
        K otherKey = other.getKey();
        // Equality is by key. Two adapters over different routers with equal keys are equal; with
        // no key, two adapters are equal when their routers are.
        return key == null ? router.equals( other.router ) : key.equals( otherKey );
    }

}
