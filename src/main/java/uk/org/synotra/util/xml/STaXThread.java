package uk.org.synotra.util.xml;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.jcip.annotations.ThreadSafe;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uk.org.synotra.annotations.PrivateThread;
import uk.org.synotra.util.concurrent.ConcurrencySupport;
import uk.org.synotra.util.thread.GlobalThreadPool;

/**
 * STaXThread is a class which enables scanning of an streamed XML file, providing callbacks for a given document node once the node is complete. This is an alternative to using
 * {@link JAXBUtil#unmarshalUsingSTaX(InputStream, int, Unmarshaller, java.util.Queue)} for an application that (ideally) should not store anything in memory.
 * <p>
 * Essentially it streams through the file and builds up a DOM tree based on the depth. Callbacks are provided at a specified depth. This class is useful if a document's tree is composed
 * of many large sub-nodes and you wish to process each subnode by itself.
 * <p>
 * For a standard STaX parser the depth of the document is appended. For a document of say an ATOM feed whose depth is 2 and we need to notify at that depth we don't create an STaX
 * callback and we don't process any events below that of the trigger depth. The reason being is that a Feed document will usually have a single root Feed node. (or if processing depth
 * 3 we set "appendDepth" to 2), Subnodes will also be processed but the root node won't. This avoids the need to assemble any objects in the DOM that need to be processed and reduces
 * the size of the resulting DOM to a minimum.
 * <p>
 * {@link STaXThread#setTriggerRootNode(boolean)} is provided in case the root element needs to be processed, although this should be used with care as it will force the object to build
 * up all subnodes before issuing a callback for the root node. If all you need however is just the root element while ignoring everything else use
 * {@link STaXThread#setAppendDepth(int)} to 1 and {@link STaXThread#setTriggerRootNode(boolean)} to true. Note: setting this second parameter to true while the trigger depth
 * is not > 1 does nothing.
 */
@ThreadSafe
public class STaXThread
        extends ConcurrencySupport
        implements Runnable
{

    //<editor-fold defaultstate="collapsed" desc="Constants">    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 5057421670640274828L;

    /**
     * Default depth to trigger at
     */
    private static final int DEFAULT_DEPTH = 2;
    //</editor-fold>

    private Set<Listener> listeners;
    /**
     * Snapshot of the listener set handed out by listeners(). Every add or remove sets it to null,
     * so the next call rebuilds it from the set.
     */
    private Listener[] listenerCache;
    private Map<String, String> nameSpaceMap;
    private Thread thread;
    private final InputStream inputStream;
    private Document document;
    private Node node;
    private XMLStreamReader xmlStreamReader;
    private volatile boolean running;
    private final int triggerDepth;
    /**
     * Depth of the element currently open. It is 0 before the root and 1 inside the root, so the
     * default trigger depth of 2 means the direct children of the root.
     */
    private int depth;

    /**
     * Flag that sets if this thread should trigger when the root node is parsed. Note: for objects such as Atom this will need to be set to true as
     * we need the root node
     */
    private boolean triggerRootNode;

    /**
     * The depth to start appending as we process the document.
     * <p>
     * This value should equal the minimum depth we are going to process. If we are processing depth 3 and our objects aren't at depth 1. So if the object exists
     * at depth 2 with the root being depth 0, this value should be set to 1
     */
    private int appendDepth;

    /**
     * Construct a new STaXThread instance.
     * <p>
     * This constructor uses the DEFAULT_DEPTH constant as the depth to trigger notification callbacks.
     * <p>
     * This is the same as calling <code>STaXThread(inputStream, 2)</code>.
     *
     * @param inputStream the InputStream to the XML Document
     *
     * @throws ParserConfigurationException
     * @throws IllegalArgumentException
     * @throws XMLStreamException
     * @throws FactoryConfigurationError
     */
    public STaXThread(final InputStream inputStream)
            throws ParserConfigurationException, IllegalArgumentException, XMLStreamException, FactoryConfigurationError
    {
        this( inputStream, DEFAULT_DEPTH );
    }

    /**
     * Construct a new STaXThread instance.
     *
     * @param inputStream the InputStream to the XML Document
     * @param depth       the depth at which to trigger notification callbacks.
     *
     * @throws ParserConfigurationException
     * @throws IllegalArgumentException
     * @throws XMLStreamException
     * @throws FactoryConfigurationError
     */
    public STaXThread(final InputStream inputStream,
                      final int depth)
            throws ParserConfigurationException, IllegalArgumentException, XMLStreamException, FactoryConfigurationError
    {
        listeners = new HashSet<>();
        nameSpaceMap = new HashMap<>();
        running = false;
        triggerRootNode = false;
        appendDepth = 1;

        // The thread is only created here. Nothing is parsed until start() is called.
        this.thread = GlobalThreadPool.createDaemonThread( "STaX", this );

        // Store the input source
        this.inputStream = inputStream;

        // Set our depth
        this.triggerDepth = depth;

        // Construct a document to populate
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware( true );
        // Elements are created from this empty document but never attached to it, so it serves
        // only as the factory for nodes.
        document = dbf.newDocumentBuilder().newDocument();
    }

    public boolean isTriggerRootNode()
    {
        return triggerRootNode;
    }

    /**
     * Set whether when we reach the root Node that that Node's trigger is called. This should only be set if the depth value is set to something other than the
     * default 2.
     * <p>
     * It's illegal to set this while running!
     * <p>
     * @param triggerRootNode should the root Node trigger the event
     * @throws IllegalStateException is running
     */
    public void setTriggerRootNode(boolean triggerRootNode)
    {
        // Refused once run() has begun, because the parse loop is already reading this flag for
        // the root element.
        if( running ) {
            throw new IllegalStateException( "Cannot set triggerRootNode once running" );
        }
        this.triggerRootNode = triggerRootNode;
    }

    public boolean addListener(Listener l)
    {
        writeLock().lock();
        try {
            listenerCache = null;
            return listeners.add( l );
        }
        finally {
            writeLock().unlock();
        }
    }

    public boolean removeListener(Listener l)
    {
        writeLock().lock();
        try {
            listenerCache = null;
            return listeners.remove( l );
        }
        finally {
            writeLock().unlock();
        }
    }

    public void removeAllListeners()
    {
        writeLock().lock();
        try {
            listenerCache = null;
            listeners.clear();
        }
        finally {
            writeLock().unlock();
        }
    }

    /**
     * Returns a shared array rather than the set. The parse loop can then iterate without holding
     * the lock, and a listener may add or remove listeners from inside a callback. Callers must
     * not write into the array.
     */
    public Listener[] listeners()
    {
        Listener[] l;
        readLock().lock();
        try {
            // Rebuilt lazily after any change made through addListener, removeListener or
            // removeAllListeners.
            if( listenerCache == null ) {
                listenerCache = listeners.toArray( new Listener[listeners.size()] );
            }
            l = listenerCache;
        }
        finally {
            readLock().unlock();
        }
        return l;
    }

    /**
     * Sets the Name Space Substitution for a given namespace.
     * <p>
     * XMLs Namespace is used as the uniqueness for each node. However in some instances a few different namespaces will be used in different XML files with the same data. This means
     * depending on where the data is used it won't match as the XML Marshaller determines what class should be used based on the node's namespace and local name, so a mismatch in
     * namespaces won't match against the same Pojo.
     *
     * @param orig     original namespace
     * @param newValue Replacement namespace name
     */
    public void setNameSpaceSubstitution(String orig,
                                         String newValue)
    {
        writeLock().lock();
        try {
            nameSpaceMap.put( orig, newValue );
        }
        finally {
            writeLock().unlock();
        }
    }

    /**
     * See {@link #setAppendDepth(int)}
     * <p>
     * @return the append depth
     */
    public int getAppendDepth()
    {
        return appendDepth;
    }

    /**
     * Set the depth that elements should be appended to Nodes.
     * <p>
     * Any element deeper than the supplied depth is appended to the current Node.
     * <p>
     * The default value is 1
     * <p>
     * @param appendDepth the append depth, must be at least 1
     * @throws IllegalArgumentException if appendDepth is less than 1
     */
    public void setAppendDepth(int appendDepth)
    {
        // Values below 1 are rejected. With 1, the root is never attached under anything, and each
        // element at depth 2 or deeper is appended to the current element.
        if( appendDepth < 1 ) {
            throw new IllegalArgumentException( "appendDepth must be >= 1" );
        }
        this.appendDepth = appendDepth;
    }

    /**
     * Reads the InputStream and sends resulting Nodes to listeners.
     */
    @Override
    @PrivateThread
    public void run()
    {
        // Set before parsing, so setTriggerRootNode is refused from now on. close() clears it to
        // end the loop at the next event.
        running = true;
        try {
            // Create the XMLStreamReader
            XMLInputFactory xmlif = XMLInputFactory.newInstance();

            // Set defaults - in particular stop loading any DTDs that might not exist (to reduce processing time)

            // We want to replace entity references.
            // For example, this means replacing &gt; with >
            xmlif.setProperty( "javax.xml.stream.isReplacingEntityReferences", Boolean.TRUE );
            // Disable loading of external DTDs etc
            xmlif.setProperty( "javax.xml.stream.isSupportingExternalEntities", Boolean.FALSE );
            // Enable Namespace handling
            xmlif.setProperty( "javax.xml.stream.isNamespaceAware", Boolean.TRUE );
            // Enable processing of CDATA sections into characters/text nodes
            xmlif.setProperty( "javax.xml.stream.isCoalescing", Boolean.TRUE );

            xmlStreamReader = xmlif.createXMLStreamReader( new BufferedInputStream( inputStream ) );

            // Process the document
            while( running && xmlStreamReader.hasNext() ) {
                // Only element starts, element ends and text are handled. Other event types, such
                // as comments and processing instructions, fall through the switch and are
                // dropped.
                switch( xmlStreamReader.next() ) {
                    case XMLStreamConstants.START_ELEMENT:
                        // Increment depth
                        depth++;

                        // Create a new element
                        Element e = null;
                        // Elements without a namespace are built with createElement. Otherwise a
                        // URI registered through setNameSpaceSubstitution replaces the parsed one,
                        // so every element in the original namespace comes out in the substitute.
                        if( xmlStreamReader.getNamespaceURI() == null ) {
                            e = document.createElement( xmlStreamReader.getLocalName() );
                        }
                        else {
                            String ns;
                            readLock().lock();
                            try {
                                ns = nameSpaceMap.get( xmlStreamReader.getNamespaceURI() );
                            }
                            finally {
                                readLock().unlock();
                            }
                            e = document.createElementNS( ( ns == null ? xmlStreamReader.getNamespaceURI() : ns ), xmlStreamReader.getLocalName() );
                            e.setPrefix( xmlStreamReader.getPrefix() );
                        }

                        // Add the attributes
                        for( int i = 0; i < xmlStreamReader.getAttributeCount(); i++ ) {
                            // Substitution applies only to element namespaces. Attribute
                            // namespaces are copied as parsed.
                            e.setAttributeNS( xmlStreamReader.getAttributeNamespace( i ), xmlStreamReader.getAttributeLocalName( i ), xmlStreamReader.getAttributeValue( i ) );
                        }

                        // Elements at or above appendDepth stay detached, and deeper ones hang
                        // under the current element. Example with triggerDepth 2 and appendDepth
                        // 1: for feed/entry/title, feed is detached, entry is appended to feed,
                        // and title is appended to entry.
                        if( depth > this.appendDepth ) {
                            this.node.appendChild( e );
                        }

                        // Becomes the current element, so its text and children attach to it.
                        this.node = e;

                        // This is only supported at depth 1 so simplify it to just check if it's depth 1
                        if( triggerRootNode && depth == 1 && triggerDepth > 1 ) {
                            // Fires when the root's start tag is read, so the listener gets the
                            // root with its attributes but no children yet. The triggerDepth > 1
                            // test stops a depth-1 trigger from reporting the root twice, here and
                            // at its end tag.
                            for( Listener l : listeners() ) {
                                l.STaXThreadNodeReceived( this, this.node );
                            }
                        }

                        break;

                    // At the trigger depth, listeners receive the completed element with all its
                    // descendants, and it is then detached so the document does not build up in
                    // memory. Every closing element steps this.node back to the parent, which is
                    // null above appendDepth.
                    case XMLStreamConstants.END_ELEMENT:
                        Node parent = this.node == null ? null : this.node.getParentNode();
                        // Process our node
                        if( depth == triggerDepth ) {
                            // Only untill this node is completed do we populate the DOM
                            for( Listener l : listeners() ) {
                                l.STaXThreadNodeReceived( this, this.node );
                            }
                            if( parent != null ) {
                                parent.removeChild( this.node );
                            }
                        }
                        this.node = parent;
                        // Decrement depth
                        depth--;
                        break;

                    // Text, including whitespace between elements, is appended to whichever
                    // element is current, and dropped where none is.
                    case XMLStreamConstants.CHARACTERS:
                        // We are currently processing so populate the DOM
                        if( this.node != null ) {
                            this.node.appendChild( document.createTextNode( xmlStreamReader.getText() ) );
                        }
                        break;
                }
            }

            // Close all streams
            for( Listener l : listeners() ) {
                // Also sent when close() ends the loop early, not only at the end of the document.
                l.STaXThreadClosed( this );
            }

        }
        catch( Exception ex ) {
            // Any failure, including one thrown from a listener callback, ends parsing and is
            // reported here instead of STaXThreadClosed.
            for( Listener l : listeners() ) {
                l.STaXThreadError( this, ex );
            }
        }
        finally {
            // Cleared on both normal and failed exit, so isRunning() reports false once run()
            // returns.
            running = false;
        }
    }

    /**
     * Start this thread
     */
    public void start()
    {
        // Thread.start throws IllegalThreadStateException if called twice, so each instance parses
        // its stream only once.
        thread.start();
    }

    /**
     * Close the thread
     */
    public void close()
    {
        // Only requests a stop. The loop checks the flag before reading each event, so parsing
        // ends after the current event and listeners still get STaXThreadClosed.
        running = false;
    }

    /**
     * Is this thread still running
     *
     * @return true if the thread is still running
     */
    public boolean isRunning()
    {
        return running;
    }

    /**
     * Callback interface for STaXThread
     */
    public static interface Listener
    {

        /**
         * Callback issued when a node has been parsed
         *
         * @param stream the stream
         * @param node   the node parsed
         */
        public void STaXThreadNodeReceived(final STaXThread stream,
                                           final Node node);

        /**
         * Callback issued when the StAX stream has been closed
         *
         * @param stream the stream
         */
        public void STaXThreadClosed(final STaXThread stream);

        /**
         * Callback issued when the StAX stream has encountered an Exception
         *
         * @param stream the stream
         * @param ex     the exception
         */
        public void STaXThreadError(final STaXThread stream,
                                    final Exception ex);
    }
}
