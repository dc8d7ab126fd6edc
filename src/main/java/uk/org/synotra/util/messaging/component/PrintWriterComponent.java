package uk.org.synotra.util.messaging.component;

import java.io.PrintWriter;

import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;

@ThreadSafe
public class PrintWriterComponent<K>
        extends AbstractComponent<K, Message<K>>
{

    private final PrintWriter out;

    public PrintWriterComponent( PrintWriter out )
    {
        this.out = out;
    }

    @Override
    public void consume( Message<K> m )
            throws MessageException
    {
        // One line per message, so an auto-flushing writer flushes each; PrintWriter reports write
        // errors only through checkError().
        out.println( m.toString() );
    }
}
