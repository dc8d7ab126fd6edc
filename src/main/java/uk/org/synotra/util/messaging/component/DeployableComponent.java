package uk.org.synotra.util.messaging.component;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;
import uk.org.synotra.util.messaging.Router;

/**
 * A component where it's route to / from the messaging service is defined by a fixed Route.
 * <p>
 * This is more apt for JEE deployments
 * <p>
 * All exposed operations are thread safe.
 *
 * @param <K> key of Message, From & To addresses
 * @param <R> Route Type of attachRouter
 * @param <M> Message
 *
 */
@ThreadSafe
public abstract class DeployableComponent<K, R, M extends Message<K>>
        extends AbstractComponent<K, M>
{

    private R attachRoute;
    private Router<K, R> attachRouter;

    public final R getAttachRoute()
    {
        return attachRoute;
    }

    public void setAttachRoute( R attachRoute )
    {
        this.attachRoute = attachRoute;
    }

    public final Router<K, R> getAttachRouter()
    {
        return attachRouter;
    }

    public void setAttachRouter( Router<K, R> attachRouter )
    {
        this.attachRouter = attachRouter;
    }

    @PostConstruct
    public final void attachRouter()
            throws Exception
    {
        // If preAttach throws, nothing has been registered yet, so no cleanup is needed.
        preAttach();

        // Route and router must be set before this runs, or it fails with a NullPointerException.
        if( !attachRouter.addRoute( attachRoute, this ) ) {
            throw new MessageException( "Unable to add %s to Router %s", attachRoute, attachRouter );
        }

        try {
            postAttach();
        } catch( Exception ex ) {
            // Undoes the registration so a failed postAttach does not leave this component
            // routable.
            attachRouter.removeComponent( this );
            throw ex;
        }
    }

    /**
     * Called prior to attaching this component to the Router
     *
     * @throws Exception
     */
    protected void preAttach()
            throws Exception
    {
    }

    /**
     * Called after this component is attached to the router.
     * <p>
     * If this method throws any exception the component is immediately removed from the router, then the Exception is rethrown.
     *
     * @throws Exception
     */
    protected void postAttach()
            throws Exception
    {
    }

    /**
     * Invoked by the container before destruction, after any attachRouter call.
     */
    @PreDestroy
    public final void dettachRouter()
    {
        try {
            preDettach();
        } finally {
            // In finally so removal runs even if preDettach throws; postDettach is skipped if
            // removal itself throws.
            attachRouter.removeComponent( this );
            postDettach();
        }
    }

    /**
     * Called prior to this component being removed from the messaging service.
     * <p>
     * Note: This may be called even if the component wasn't attached to the messaging service.
     */
    protected void preDettach()
    {
    }

    /**
     * Called after this component is removed the messaging service.
     * <p>
     * Note: This may be called even if the component wasn't attached to the messaging service.
     */
    protected void postDettach()
    {
    }

}
