package uk.org.synotra.util.xml;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.ThreadSafe;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uk.org.synotra.annotations.PrivateThread;
import uk.org.synotra.util.concurrent.ConcurrencySupport;
import uk.org.synotra.util.thread.GlobalThreadPool;

/**
 * This implements a Thread which reads an XML fragment and sends it to listeners.
 */
@ThreadSafe
public class STaXThread
        extends ConcurrencySupport
        implements Runnable
{

    /**
     * With depth 2, each child of the root element is delivered separately.
     */
    private static final int DEFAULT_DEPTH = 2;
    private static final long serialVersionUID = 5057421670640274828L;

    public static interface Listener
    {

        void STaXThreadNodeReceived(STaXThread thread, Node node);

        void STaXThreadError(STaXThread t, Exception e);

        void STaXThreadClosed(STaXThread t);
    }

    /**
     * Changes are made under the write lock and clear listenerCache, which listeners() rebuilds on
     * the next read.
     */
    private Set<Listener> listeners = new HashSet<>();
    private Listener[] listenerCache;
    private Map<String, String> nameSpaceMap = new HashMap<>();
    private Thread thread;
    private final InputStream inputStream;
    private Document document;
    private Node node;
    private XMLStreamReader xmlStreamReader;
    private volatile boolean running = false;
    private final int triggerDepth;
    private int depth;
    private boolean triggerRootNode = false;
    /**
     * With the default of 1, only depth-1 elements are left unattached to a parent.
     */
    private int appendDepth = 1;

    public STaXThread(InputStream inputStream)
            throws ParserConfigurationException, IllegalArgumentException, XMLStreamException, FactoryConfigurationError
    {
        this(inputStream, DEFAULT_DEPTH);
    }

    public STaXThread(InputStream inputStream, int depth)
            throws ParserConfigurationException, IllegalArgumentException, XMLStreamException, FactoryConfigurationError
    {
        // The daemon thread is only created here; it does not run until start() is called.
        this.thread = GlobalThreadPool.createDaemonThread("STaX", this);
        this.inputStream = inputStream;
        this.triggerDepth = depth;

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets createElementNS and setPrefix work on this document.
        dbf.setNamespaceAware(true);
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
        // running is set only once run() begins, so a call made after start() but before the
        // thread runs still succeeds.
        if (running) {
            throw new IllegalStateException("Cannot set triggerRootNode once running");
        }
        this.triggerRootNode = triggerRootNode;
    }

    public boolean addListener(Listener l)
    {
        writeLock().lock();
        try {
            listenerCache = null;
            return listeners.add(l);
        } finally {
            writeLock().unlock();
        }
    }

    public boolean removeListener(Listener l)
    {
        writeLock().lock();
        try {
            listenerCache = null;
            return listeners.remove(l);
        } finally {
            writeLock().unlock();
        }
    }

    public void removeAllListeners()
    {
        writeLock().lock();
        try {
            listenerCache = null;
            listeners.clear();
        } finally {
            writeLock().unlock();
        }
    }

    public Listener[] listeners()
    {
        readLock().lock();
        try {
            if (listenerCache == null) {
                // Every caller gets the same cached array until the listener set changes, so
                // callers must not modify it.
                listenerCache = listeners.toArray(new Listener[listeners.size()]);
            }
            return listenerCache;
        } finally {
            readLock().unlock();
        }
    }

    /**
     * Declare that namespaces with the value orig should be replaced with the namespace newValue.
     * <p>
     * @param orig Existing namespace
     * @param newValue Replacement namespace name
     */
    public void setNameSpaceSubstitution(String orig, String newValue)
    {
        writeLock().lock();
        try {
            // The substitution applies to element namespaces only; attribute namespaces are copied
            // unchanged.
            nameSpaceMap.put(orig, newValue);
        } finally {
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
        // Values below 1 are rejected.
        if (appendDepth < 1) {
            throw new IllegalArgumentException("appendDepth must be >= 1");
        }
        this.appendDepth = appendDepth;
    }

    /**
     * Reads the InputStream and sends resulting Nodes to listeners.
     * <p>
     */
    @Override
    @PrivateThread
    public void run()
    {
        running = true;
        try {
            XMLInputFactory xmlif = XMLInputFactory.newInstance();
            // External entities are not resolved. Coalescing merges adjacent text and CDATA into
            // single CHARACTERS events, which is the only text event handled below.
            xmlif.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, Boolean.TRUE);
            xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            xmlif.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
            xmlif.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            xmlStreamReader = xmlif.createXMLStreamReader(new BufferedInputStream(inputStream));
            // close() is checked only between events, so a read blocked on the stream keeps
            // waiting.
            while (running && xmlStreamReader.hasNext()) {
                switch (xmlStreamReader.next()) {
                    case XMLStreamConstants.START_ELEMENT: {
                        // depth counts open elements, with the root at 1.
                        depth++;

                        Element e;
                        if (xmlStreamReader.getNamespaceURI() == null) {
                            e = document.createElement(xmlStreamReader.getLocalName());
                        } else { // Check if we replace this namespace for another
                            String ns;
                            readLock().lock();
                            try {
                                ns = nameSpaceMap.get(xmlStreamReader.getNamespaceURI());
                            } finally {
                                readLock().unlock();
                            }
                            e = document.createElementNS(ns == null ? xmlStreamReader.getNamespaceURI() : ns, xmlStreamReader.getLocalName());
                            e.setPrefix(xmlStreamReader.getPrefix());
                        }
                        for (int i = 0; i < xmlStreamReader.getAttributeCount(); i++) {
                            e.setAttributeNS(xmlStreamReader.getAttributeNamespace(i), xmlStreamReader.getAttributeLocalName(i), xmlStreamReader.
                                             getAttributeValue(i));
                        }

                        // Elements deeper than appendDepth are attached to the current node
                        if (depth > appendDepth) {
                            // With the defaults, the root stands alone at depth 1 and deeper
                            // elements are appended to the current node. Elements at or above
                            // appendDepth start detached trees.
                            node.appendChild(e);
                        }

                        node = e;

                        // optionally notify the listeners of the root node
                        if (triggerRootNode && depth == 1 && triggerDepth > 1) {
                            // The root is delivered at its start tag, before any children,
                            // carrying only its attributes.
                            for (Listener l : listeners()) {
                                l.STaXThreadNodeReceived(this, node);
                            }
                        }
                        break;
                    }

                    case XMLStreamConstants.END_ELEMENT:
                        Node parent = node == null ? null : node.getParentNode();
                        if (depth == triggerDepth) {
                            // Delivered at its end tag, so listeners receive the complete subtree,
                            // which is then detached from its parent. Delivery is synchronous, on
                            // the reader thread.
                            for (Listener l : listeners()) {
                                l.STaXThreadNodeReceived(this, node);
                            }
                            if (parent != null) {
                                parent.removeChild(node);
                            }
                        }
                        // Every end tag steps back to the parent, which is null above appendDepth.
                        node = parent;
                        depth--;
                        break;

                    case XMLStreamConstants.CHARACTERS:
                        // Whitespace between elements is also appended as text, and dropped
                        // where no element is current.
                        if (node != null) {
                            node.appendChild(document.createTextNode(xmlStreamReader.getText()));
                        }
                        break;

                    default:
                }
            }
            // Sent only when the stream ends or close() stops the loop without an exception.
            for (Listener l : listeners()) {
                l.STaXThreadClosed(this);
            }
        } catch (Exception ex) {
            // Any exception, including one thrown by a listener, ends reading and is reported
            // here. STaXThreadClosed is then not sent.
            for (Listener l : listeners()) {
                l.STaXThreadError(this, ex);
            }
        } finally {
            running = false;
        }
    }

    /**
     * Start the thread
     */
    public void start()
    {
        // A Thread can be started only once; a second call throws IllegalThreadStateException.
        thread.start();
    }

    /**
     * Close the STaX thread
     */
    public void close()
    {
        // This only clears the flag. It neither closes the input stream nor interrupts a blocked
        // read.
        running = false;
    }

    /**
     * @return true if the thread is running
     */
    public boolean isRunning()
    {
        return running;
    }

}
