/*
 * Writes each consumed message's toString at info level through the inherited log and never
 * forwards it or sends a reply.
 */
package uk.org.synotra.util.messaging.component;

import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;

@ThreadSafe
public class LoggingComponent<K>
        extends AbstractComponent<K, Message<K>>
{

    @Override
    public void consume( Message<K> m )
            throws MessageException
    {
        getLog().info( m.toString() );
    }

}
