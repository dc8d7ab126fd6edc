/*
 * Runs four of the library's jobs in turn from main. It builds a two-row table of cells and prints
 * how it renders. It prints the MIME type looked up for a file name's suffix. It compresses a
 * short UTF-8 string with bzip2 into memory and decompresses it back. Last, it sends one message
 * through a messaging service to a console route.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import uk.org.synotra.table.Cell;
import uk.org.synotra.table.Row;
import uk.org.synotra.table.Table;
import uk.org.synotra.table.TableRenderer;
import uk.org.synotra.util.io.bzip2.BZip2InputStream;
import uk.org.synotra.util.io.bzip2.BZip2OutputStream;
import uk.org.synotra.util.messaging.MessagingService;
import uk.org.synotra.util.messaging.component.PrintStreamComponent;
import uk.org.synotra.util.messaging.message.SimpleMessage;
import uk.org.synotra.util.messaging.router.AbstractRouter;
import uk.org.synotra.util.mime.ContentTypeFactory;

/**
 * A few of the library's jobs, used as a caller would.
 */
public class Example
{

    /** Routes each message to the route named by its destination. */
    static class NameRouter
        extends AbstractRouter<String, String>
    {

        /**
         * The route key is the message's destination, unchanged, so a message addressed to
         * "console" is matched against the route added under that name.
         */
        @Override
        protected String getRoute( String to )
        {
            return to;
        }

    }

    public static void main( String[] args )
        throws Exception
    {
        Table table = new Table();
        // Each inner array becomes one row, with one cell per string, in order.
        for( String[] values : new String[][]{ { "name", "size" }, { "report.pdf", "12 kB" } } ) {
            Row row = new Row();
            for( String value : values ) {
                row.add( new Cell( value ) );
            }
            table.addRow( row );
        }
        System.out.println( TableRenderer.renderTable( table ) );

        System.out.println( "report.pdf is " + ContentTypeFactory.getContentTypeBySuffix( "report.pdf" ).getMimeType() );

        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // The try block closes the compressor before the buffer is read back below, so the read
        // sees the stream only after it has been closed.
        try( OutputStream out = new BZip2OutputStream( compressed ) ) {
            out.write( "Hello, bzip2".getBytes( StandardCharsets.UTF_8 ) );
        }
        try( InputStream in = new BZip2InputStream( new ByteArrayInputStream( compressed.toByteArray() ) ) ) {
            System.out.println( "Round trip: " + new String( in.readAllBytes(), StandardCharsets.UTF_8 ) );
        }

        // The route is added before the service starts, and the service is stopped right after the
        // single send.
        MessagingService<String, String> service = new MessagingService<>( new NameRouter() );
        service.addRoute( "console", new PrintStreamComponent<String>( System.out ) );
        service.startService();
        service.send( new SimpleMessage<String, String>( "example", "console", "Hello, messaging" ) );
        service.stopService();
        System.out.println();
    }

}
