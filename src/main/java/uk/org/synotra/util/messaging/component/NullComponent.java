/*
 * Supplies a sink component whose consume returns without reading the message, so delivery to it
 * succeeds silently; lifecycle and service handling come from AbstractComponent.
 */
package uk.org.synotra.util.messaging.component;

import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;

/**
 * Discards every message it consumes.
 */
@ThreadSafe
public class NullComponent<K>
        extends AbstractComponent<K, Message<K>>
{

    @Override
    public void consume( Message<K> m )
            throws MessageException
    {
        // discarded
    }

}
