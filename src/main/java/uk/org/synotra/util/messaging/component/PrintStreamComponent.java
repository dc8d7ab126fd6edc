/*
 * Prints each message's toString to the stream given at construction, with no line separator and
 * no flush, so consecutive messages run together; the stream is never closed here.
 */
package uk.org.synotra.util.messaging.component;

import java.io.PrintStream;

import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;

@ThreadSafe
public class PrintStreamComponent<K>
        extends AbstractComponent<K, Message<K>>
{

    private final PrintStream out;

    public PrintStreamComponent( PrintStream out )
    {
        this.out = out;
    }

    @Override
    public void consume( Message<K> m )
            throws MessageException
    {
        out.print( m.toString() );
    }
}
