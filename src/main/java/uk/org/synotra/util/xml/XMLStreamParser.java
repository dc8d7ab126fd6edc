package uk.org.synotra.util.xml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.jcip.annotations.ThreadSafe;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.WriteLock;
import uk.org.synotra.util.concurrent.ConcurrencySupport;

/**
 * XMLStreamParser is a class which enables scanning of an streamed XML file, providing callbacks for a given document node once the node is complete. This is an alternative to using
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
 * {@link XMLStreamParser#setTriggerRootNode(boolean)} is provided in case the root element needs to be processed, although this should be used with care as it will force the object to build
 * up all subnodes before issuing a callback for the root node. If all you need however is just the root element while ignoring everything else use
 * {@link XMLStreamParser#setAppendDepth(int)} to 1 and {@link XMLStreamParser#setTriggerRootNode(boolean)} to true. Note: setting this second parameter to true while the
 * trigger depth is not > 1 does nothing.
 */
@ThreadSafe
public class XMLStreamParser<T extends XMLStreamParser>
        extends ConcurrencySupport
{

    /**
     * Default depth to trigger at
     */
    private static final int DEFAULT_DEPTH = 2;

    private final Set<Listener<T>> listeners;
    /**
     * Never null. It is rebuilt under the write lock after every change, so listeners() never has
     * to build it.
     */
    private Listener<T>[] listenerCache;
    private final Map<String, String> nameSpaceMap;
    private final Document document;
    private Node node;
    private final int triggerDepth;
    private int depth;

    /**
     * Flag that sets if this parser should trigger when the root node is parsed. Note: for objects such as Atom this will need to be set to true as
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
     * Construct a new XMLStreamParser instance.
     * <p>
     * This constructor uses the DEFAULT_DEPTH constant as the depth to trigger notification callbacks.
     * <p>
     * This is the same as calling <code>XMLStreamParser(2, document)</code>.
     *
     * @param document parent document
     *
     * @throws ParserConfigurationException
     * @throws IllegalArgumentException
     * @throws XMLStreamException
     * @throws FactoryConfigurationError
     */
    public XMLStreamParser(Document document)
            throws ParserConfigurationException, IllegalArgumentException, XMLStreamException, FactoryConfigurationError
    {
        this( DEFAULT_DEPTH, document );
    }

    /**
     * Construct a new XMLStreamParser instance.
     *
     * @param depth    the depth at which to trigger notification callbacks.
     * @param document parent document
     *
     * @throws ParserConfigurationException
     * @throws IllegalArgumentException
     * @throws XMLStreamException
     * @throws FactoryConfigurationError
     */
    public XMLStreamParser(final int depth,
                           final Document document)
            throws ParserConfigurationException, IllegalArgumentException, XMLStreamException, FactoryConfigurationError
    {
        // appendDepth becomes the larger of 1 and triggerDepth - 1. A trigger depth of 1 or 2
        // gives 1, and a trigger depth of 3 gives 2, so trees are assembled only from that level
        // down. setAppendDepth can override this later.
        appendDepth = 1;

        // Set our depth
        this.triggerDepth = depth;

        // Fix derived appendDepth
        this.appendDepth = Math.max( appendDepth, triggerDepth - 1 );

        // The reference supplied
        this.document = document;

        // Data stores
        nameSpaceMap = new HashMap<>();

        listeners = new HashSet<>();
        // Built now, so listeners() returns an empty array rather than null before any listener is
        // added.
        updateCache();
    }

    @ReadLock
    public boolean isTriggerRootNode()
    {
        readLock().lock();
        try {
            return triggerRootNode;
        }
        finally {
            readLock().unlock();
        }
    }

    /**
     * Unlike STaXThread, this may be changed at any time. processEvents reads it at each root
     * start tag.
     */
    @WriteLock
    public void setTriggerRootNode(boolean triggerRootNode)
    {
        writeLock().lock();
        try {
            this.triggerRootNode = triggerRootNode;
        }
        finally {
            writeLock().unlock();
        }
    }

    @WriteLock
    public boolean addListener(Listener<T> l)
    {
        writeLock().lock();
        try {
            try {
                return listeners.add( l );
            }
            finally {
                // Placed in finally so the snapshot matches the set even if the add throws.
                updateCache();
            }
        }
        finally {
            writeLock().unlock();
        }
    }

    @WriteLock
    public boolean removeListener(Listener<T> l)
    {
        writeLock().lock();
        try {
            try {
                return listeners.remove( l );
            }
            finally {
                updateCache();
            }
        }
        finally {
            writeLock().unlock();
        }
    }

    @WriteLock
    public void removeAllListeners()
    {
        writeLock().lock();
        try {
            try {
                listeners.clear();
            }
            finally {
                updateCache();
            }
        }
        finally {
            writeLock().unlock();
        }
    }

    private void updateCache()
    {
        // A raw array is created because generic arrays cannot be instantiated. It is only read
        // through Listener<T>.
        listenerCache = listeners.toArray( new Listener[listeners.size()] );
    }

    @ReadLock
    public Listener<T>[] listeners()
    {
        readLock().lock();
        try {
            // The same array goes to every caller. On change it is replaced, never modified, so
            // callers must not write into it.
            return listenerCache;
        }
        finally {
            readLock().unlock();
        }
    }

    /**
     * Sets the Name Space Substitution for a given namespace.
     * <p>
     * XMLs Namespace is used as the uniqueness for each node. However in some instances a few different namespaces will be used in different XML files with the same data. This means
     * depending on where the data is used it won't match as the XML Marshaller determines what class should be used based on the node's namespace and local name, so a mismatch in
     * namespaces won't match against the same Pojo.
     *
     * @param orig     original namespace
     * @param newValue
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

    @ReadLock
    public int getAppendDepth()
    {
        readLock().lock();
        try {
            return appendDepth;
        }
        finally {
            readLock().unlock();
        }
    }

    @WriteLock
    public void setAppendDepth(int appendDepth)
    {
        writeLock().lock();
        try {
            // Checked under the lock. The finally releases the lock when the exception is thrown.
            if( appendDepth < 1 ) {
                throw new IllegalArgumentException( "appendDepth must be >= 1" );
            }
            this.appendDepth = appendDepth;
        }
        finally {
            writeLock().unlock();
        }
    }

    /**
     * Handles at most one event per call and does nothing once the reader is exhausted, so the
     * caller loops while the reader has events. Depth and the current element carry over between
     * calls, so one parser serves one stream.
     */
    public void processEvents(final XMLStreamReader xmlStreamReader)
            throws XMLStreamException
    {
        if( xmlStreamReader.hasNext() ) {
            switch( xmlStreamReader.next() ) {
                case XMLStreamConstants.START_ELEMENT:
                    // Increment depth
                    depth++;

                    // Create a new element
                    Element e = null;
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
                        // Substitution applies only to element namespaces. Attribute namespaces
                        // are copied as parsed.
                        e.setAttributeNS( xmlStreamReader.getAttributeNamespace( i ), xmlStreamReader.getAttributeLocalName( i ), xmlStreamReader.getAttributeValue( i ) );
                    }

                    // Elements at or above appendDepth stay detached, and deeper ones hang under
                    // the current element. With trigger depth 3 and the derived appendDepth 2, the
                    // root and its children stay detached, and grandchildren collect their own
                    // descendants.
                    if( depth > this.appendDepth ) {
                        this.node.appendChild( e );
                    }

                    this.node = e;

                    // This is only supported at depth 1 so simplify it to just check if it's depth 1
                    if( triggerRootNode && depth == 1 && triggerDepth > 1 ) {
                        // Sent at the root's start tag, so the root has attributes but no children
                        // yet. The triggerDepth > 1 test stops a depth-1 trigger from reporting
                        // the root twice.
                        notifyNode( this.node );
                    }

                    break;

                // At the trigger depth, listeners receive the completed element with its
                // descendants, and it is then detached so the document does not build up in
                // memory. Every closing element steps this.node back to the parent, which is null
                // above appendDepth.
                case XMLStreamConstants.END_ELEMENT:
                    Node parent = this.node == null ? null : this.node.getParentNode();
                    // Process our node
                    if( depth == triggerDepth ) {
                        // Only untill this node is completed do we populate the DOM
                        notifyNode( this.node );
                        if( parent != null ) {
                            parent.removeChild( this.node );
                        }
                    }
                    this.node = parent;

                    // Decrement depth
                    depth--;
                    break;

                // Text, including whitespace between elements, is appended to whichever element is
                // current, and dropped where none is.
                case XMLStreamConstants.CHARACTERS:
                    // We are currently processing so populate the DOM
                    if( this.node != null ) {
                        this.node.appendChild( document.createTextNode( xmlStreamReader.getText() ) );
                    }
                    break;
            }
        }
    }

    /**
     * T is expected to be the concrete subclass. The cast is unchecked, so listeners receive this
     * parser typed as their own parameter.
     */
    protected final void notifyNode(Node node)
    {
        for( Listener<T> l : listeners() ) {
            l.STaXThreadNodeReceived( (T) this, node );
        }
    }

    /**
     * processEvents never calls this or notifyStreamError. Whatever drives the reader must call
     * one of them when it stops.
     */
    public final void notifyStreamClosed()
    {
        for( Listener<T> l : listeners() ) {
            l.STaXThreadClosed( (T) this );
        }
    }

    public final void notifyStreamError(Exception ex)
    {
        for( Listener<T> l : listeners() ) {
            l.STaXThreadError( (T) this, ex );
        }
    }

    /**
     * Callback interface for XMLStreamParser
     */
    public static interface Listener<T extends XMLStreamParser>
    {

        /**
         * Callback issued when a node has been parsed
         *
         * @param stream the stream
         * @param node   the node parsed
         */
        void STaXThreadNodeReceived(final T stream,
                                    final Node node);

        /**
         * Callback issued when the StAX stream has been closed
         *
         * @param stream the stream
         */
        void STaXThreadClosed(final T stream);

        /**
         * Callback issued when the StAX stream has encountered an Exception
         *
         * @param stream the stream
         * @param ex     the exception
         */
        void STaXThreadError(final T stream,
                             final Exception ex);
    }
}
