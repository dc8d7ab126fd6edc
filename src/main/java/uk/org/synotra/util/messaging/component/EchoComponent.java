/*
 * Answers each message by swapping its from and to keys in place and sending the same object back
 * through the messaging service, failing with MessagingServiceUnavailableException if none is
 * attached.
 */
package uk.org.synotra.util.messaging.component;

import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;

@ThreadSafe
public class EchoComponent<K>
        extends AbstractComponent<K, Message<K>>
{

    @Override
    public void consume( Message<K> m )
            throws MessageException
    {
        K tmp = m.getFrom();
        m.setFrom( m.getTo() );
        m.setTo( tmp );
        send( m );
    }

}
