package uk.org.synotra.util.messaging.router;

import javax.annotation.Nonnull;
import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.util.messaging.Router;

/**
 * A version of {@link AbstractRouter} that is deployable.
 * <p>
 * The primary use for this is to provide a mounting point inside a component tree
 * but with a different lifecycle. To do so this builds on the existing annotations
 * {@link PostConstruct} and {@link PreDestroy}. On PostConstruct the router adds itself
 * to the specified {@link #getAttachRouter() attach Router}, and on PreDestroy it removes
 * itself from that router.
 *
 * @param <K> Endpoint key
 * @param <R> Route key
 *
 * @see AbstractRouter
 */
@ThreadSafe
public abstract class DeployableRouter<K, R>
        extends AbstractRouter<K, R>
{

    /**
     * Both are null until set; they must be set before the PostConstruct method runs.
     */
    private R attachRoute;
    private Router<K, R> attachRouter;

    /**
     * Route on the {@link #getAttachRouter() attach Router} that this component should registered under.
     *
     * @return Route to use
     */
    @Nonnull
    public final R getAttachRoute()
    {
        return attachRoute;
    }

    public final void setAttachRoute( @Nonnull R attachRoute )
    {
        this.attachRoute = attachRoute;
    }

    /**
     * Router that this should be attached to.
     *
     * @return Router to attach to.
     */
    @Nonnull
    public final Router<K, R> getAttachRouter()
    {
        return attachRouter;
    }

    public final void setAttachRouter( @Nonnull Router<K, R> attachRouter )
    {
        this.attachRouter = attachRouter;
    }

    @PostConstruct
    public final void attachRouter()
            throws Exception
    {
        // An exception here leaves nothing attached and nothing to undo.
        preAttach();
        attachRouter.addRoute( attachRoute, this );
        try {
            postAttach();
        }
        catch( Exception ex ) {
            // Removes every route this router was registered under, then rethrows the postAttach
            // failure.
            attachRouter.removeComponent( this );
            throw ex;
        }
    }

    /**
     * Invoked from the {@link PostConstruct} method before this Component is mounted onto its {@link #getAttachRouter() attach} Router.
     * <p>
     * This method should not use any other injected Beans (specifically the attach Router) as the
     * order of {@link PostConstruct} does not ensure that those Components have had their methods called yet.
     *
     * @throws Exception to prevent this Component from being attached
     */
    protected void preAttach()
            throws Exception
    {
    }

    /**
     * Invoked from the {@link PostConstruct} method after this Component is mounted onto its {@link #getAttachRouter() attach} Router.
     * If this method fails then this Component is removed from the attach Router again.
     *
     * @throws Exception to detach this Component again
     */
    protected void postAttach()
            throws Exception
    {
    }

    @PreDestroy
    public final void dettachRouter()
    {
        try {
            preDettach();
        }
        finally {
            // Runs in finally, so this is detached and postDettach is called even if preDettach
            // throws. That exception then propagates afterwards.
            attachRouter.removeComponent( this );
            postDettach();
        }
    }

    /**
     * Invoked from the {@link PreDestroy} method before this Component is
     * removed from its {@link #getAttachRouter() attached} Router.
     */
    protected void preDettach()
    {
    }

    /**
     * Invoked from the {@link PreDestroy} method after this Component is
     * removed from its {@link #getAttachRouter() attached} Router.
     * <p>
     * Once the Component has been detached, it is no longer referenced by the attached Router.
     */
    protected void postDettach()
    {
    }

}
