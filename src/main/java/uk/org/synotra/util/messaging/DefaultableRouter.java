package uk.org.synotra.util.messaging;

import javax.annotation.Nullable;

/**
 * A router that supports default routes.
 *
 * @param <K> Key type
 * @param <R> Route type
 *
 */
public interface DefaultableRouter<K, R>
    extends Router<K, R>
{

    /**
     * Returns the current default route.
     *
     * @return Component; can be null if no default route is installed.
     */
    @Nullable
    public Component<K, Message<K>> getDefaultRoute();

    /**
     * Sets the new default route.
     *
     * @param defRoute Component; can be null to unset default route.
     *
     * @return Component; can be null if no default route is installed.
     *
     * @throws MessageException 
     */
    @Nullable
    public Component<K, Message<K>> setDefaultRoute( @Nullable Component<K, Message<K>> defRoute )
            throws MessageException;

}
