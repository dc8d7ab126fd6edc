/*
 * Wraps a DefaultableRouter so that default-route reads and writes go straight to the wrapped
 * instance, as do the Router calls inherited from RouterAdapter. Subclasses can override single
 * methods while the rest keep delegating.
 */
package uk.org.synotra.util.messaging.router;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import uk.org.synotra.util.messaging.Component;
import uk.org.synotra.util.messaging.DefaultableRouter;
import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;

/**
 * A simple {@link DefaultableRouter} that delegates to another DefaultableRouter.
 *
 * @param <K> Endpoint key
 * @param <R> Route key
 */
public class DefaultableRouterAdapter<K, R>
        extends RouterAdapter<K, R>
        implements DefaultableRouter<K, R>
{

    public DefaultableRouterAdapter( @Nonnull DefaultableRouter<K, R> router )
    {
        super( router );
    }

    @Override
    @Nullable
    public Component<K, Message<K>> getDefaultRoute()
    {
        // The explicit type argument makes getRouter cast the stored Router back to
        // DefaultableRouter. The constructor only accepts a DefaultableRouter, so the cast holds.
        return this.<DefaultableRouter<K, R>>getRouter().getDefaultRoute();
    }

    @Override
    @Nullable
    public Component<K, Message<K>> setDefaultRoute( @Nullable Component<K, Message<K>> defaultRoute )
            throws MessageException
    {
        return this.<DefaultableRouter<K, R>>getRouter().setDefaultRoute( defaultRoute );
    }

}
