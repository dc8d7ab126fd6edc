/*
 * Checks streaming XML parsing. An STaXThread reads a stream on its own thread and passes each
 * element below the root to listeners, either as a detached DOM node or, for a
 * SimpleSTaXProcessor, as a JAXB-unmarshalled object. Its tests wait on latches that the close or
 * error callbacks count down before asserting. The last test drives XMLStreamParser directly on
 * the test thread, feeding it events from a reader until the reader is exhausted.
 */
package uk.org.synotra.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class STaXThreadTest {

    @XmlRootElement( name = "entry", namespace = "urn:feed" )
    public static class Entry {

        @XmlValue
        public String text;
    }

    /**
     * Unmarshals each delivered element with JAXB and records the result. The two receive
     * overloads write different strings, so the test can tell which one ran.
     */
    public static class EntryProcessor extends SimpleSTaXProcessor {

        /**
         * The parsing thread writes and the test thread reads, so a thread-safe list is used.
         */
        final List<String> received = new CopyOnWriteArrayList<>();
        /**
         * Counted down when the thread reports it has closed; the test awaits it before asserting.
         */
        final CountDownLatch closed = new CountDownLatch( 1 );

        @Override
        protected Unmarshaller getUnmarshaller() {
            try {
                return JAXBContext.newInstance( Entry.class ).createUnmarshaller();
            } catch ( JAXBException ex ) {
                // The checked JAXBException is rethrown wrapped in IllegalStateException.
                throw new IllegalStateException( ex );
            }
        }

        public void receive( Entry entry ) {
            received.add( entry.text );
        }

        /**
         * Called for objects with no more specific overload. Such a call would show up as "other
         * ..." and fail the equality check.
         */
        @Override
        public void receive( Object obj ) {
            received.add( "other " + obj );
        }

        @Override
        public void STaXThreadClosed( STaXThread t ) {
            closed.countDown();
        }
    }

    /** Collects delivered nodes as text, or the error that stopped the parse. */
    static class Collector implements STaXThread.Listener, XMLStreamParser.Listener {

        final List<Node> nodes = new CopyOnWriteArrayList<>();
        /**
         * Written on the parsing thread and read on the test thread after the latch.
         */
        volatile Exception error;
        /**
         * Counted down by close or by error, whichever arrives.
         */
        final CountDownLatch done = new CountDownLatch( 1 );

        @Override
        public void STaXThreadNodeReceived( STaXThread stream, Node node ) {
            nodes.add( node );
        }

        @Override
        public void STaXThreadClosed( STaXThread stream ) {
            done.countDown();
        }

        @Override
        public void STaXThreadError( STaXThread stream, Exception ex ) {
            error = ex;
            done.countDown();
        }

        @Override
        public void STaXThreadNodeReceived( XMLStreamParser stream, Node node ) {
            nodes.add( node );
        }

        /**
         * The parser test runs on one thread and does not wait, so close needs no action.
         */
        @Override
        public void STaXThreadClosed( XMLStreamParser stream ) {
        }

        @Override
        public void STaXThreadError( XMLStreamParser stream, Exception ex ) {
            error = ex;
        }
    }

    /** Name and text of each delivered node, marking any still attached to a parent. */
    private static List<String> delivered( Collector collector ) {
        List<String> result = new java.util.ArrayList<>();
        for ( Node node : collector.nodes ) {
            // The " attached" suffix appears only for a node that still has a parent, so expected
            // strings without it show the node was detached.
            result.add( node.getNodeName() + "=" + node.getTextContent() + ( node.getParentNode() == null ? "" : " attached" ) );
        }
        return result;
    }

    private static ByteArrayInputStream xml( String s ) {
        // Encodes the text as UTF-8 bytes and wraps them as a stream.
        return new ByteArrayInputStream( s.getBytes( StandardCharsets.UTF_8 ) );
    }

    @Test
    public void processorReceivesNamespacedEntries() throws Exception {
        // f is bound to urn:feed, which matches Entry's namespace.
        STaXThread thread = new STaXThread( xml( "<f:feed xmlns:f='urn:feed'><f:entry>a</f:entry><f:entry>b</f:entry></f:feed>" ) );
        EntryProcessor processor = new EntryProcessor();
        thread.addListener( processor );
        thread.start();
        // The await result is ignored, so a timeout shows up as a failed list comparison.
        processor.closed.await( 10, TimeUnit.SECONDS );
        assertEquals( List.of( "a", "b" ), processor.received );
    }

    @Test
    public void plainSiblingsAreDeliveredOneByOneAndDetached() throws Exception {
        STaXThread thread = new STaXThread( xml( "<feed>\n<entry>a</entry>\n<entry x='1'>b</entry>\n</feed>" ) );
        Collector collector = new Collector();
        thread.addListener( collector );
        thread.start();
        collector.done.await( 10, TimeUnit.SECONDS );
        assertNull( collector.error );
        // Whitespace text between entries is not delivered, and the attribute on the second entry
        // leaves its text unchanged.
        assertEquals( List.of( "entry=a", "entry=b" ), delivered( collector ) );
    }

    @Test
    public void parserAtDepthThreeSkipsTextAfterChildlessElements() throws Exception {
        Document document = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // Depth three targets grandchildren of the root, the b elements here.
        XMLStreamParser<XMLStreamParser> parser = new XMLStreamParser<>( 3, document );
        Collector collector = new Collector();
        parser.addListener( collector );
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(
                xml( "<r>\n<a>x</a>\n<a><b>y</b><b>z</b></a>\n</r>" ) );
        // Each processEvents call consumes some events, so it is called until the reader has no
        // more.
        while ( reader.hasNext() ) {
            parser.processEvents( reader );
        }
        assertNull( collector.error );
        // The first a has text but no child elements, so nothing from it is delivered. Only the
        // two b elements are.
        assertEquals( List.of( "b=y", "b=z" ), delivered( collector ) );
    }
}
