package uk.org.synotra.util.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSParser;
import org.w3c.dom.ls.LSSerializer;

/**
 * This class implements various useful utilities for converting strings into DOM based objects using DOM level 3 methods or current best practice.
 */
public final class DOMUtils
{

    /**
     * Created on first use by init() and then reused by every LS method for the life of the class.
     */
    private static DOMImplementationLS domImplLs;
    /**
     * Shared by newDocument() and newDocumentFragment(). It is built from the default factory on
     * the first call to either method.
     */
    private static DocumentBuilder docBuilder;

    private DOMUtils()
    {
    }

    /**
     * Get an Element from a Node
     * @param node Node to get Element from
     * @return Element
     */
    public static Element getElement(Node node)
    {
        // This is a plain cast, so it throws ClassCastException when the node is not an Element.
        return (Element) node;
    }

    /**
     * Get the first Element's child node with the specified name from a Node
     * @param node Node
     * @param name child name
     * @return child Element or null if not found
     */
    public static Element getElement(Node node, String name)
    {
        // Only direct children are scanned, and the first match in document order wins. The
        // comparison is on the node name, which includes any prefix, so "item" does not match
        // "ns:item".
        node = node.getFirstChild();
        while (node != null) {
            if (name.equals(node.getNodeName())) {
                return getElement(node);
            }
            node = node.getNextSibling();
        }
        return null;
    }

    /**
     * Get a {@link Collection} of child {@link Element}.
     * <p>
     * @param node the parent node
     * @param name the name of the child nodes
     * @return a {@link Collection} of child {@link Element}.
     */
    public static Collection<Element> getElements(Element node, String name)
    {
        List<Element> list = new ArrayList<>();
        Node n = node.getFirstChild();
        while (n != null) {
            // The instanceof check drops non-element children whose node name happens to equal
            // name, such as text nodes when name is "#text".
            if (name.equals(n.getNodeName()) && (n instanceof Element)) {
                list.add(Element.class.cast(n));
            }
            n = n.getNextSibling();
        }
        return list;
    }

    /**
     * Get a {@link Collection} of child {@link Node}.
     * <p>
     * @param node the parent node
     * @param name the name of the child nodes
     * @return a {@link Collection} of child {@link Node}.
     */
    public static Collection<Node> getElements(Node node, String name)
    {
        List<Node> list = new ArrayList<>();
        node = node.getFirstChild();
        while (node != null) {
            // No type filter is applied here, so any child whose node name matches is collected,
            // elements or not.
            if (name.equals(node.getNodeName())) {
                list.add(node);
            }
            node = node.getNextSibling();
        }
        return list;
    }

    /**
     * Get the String value of an attribute of a Node, which must be an Element
     * @param node Node
     * @param name Attribute name
     * @return Attribute value or null
     */
    public static String getAttribute(Node node, String name)
    {
        // Throws ClassCastException when the node is not an Element.
        return getAttribute(getElement(node), name);
    }

    /**
     * Get the String value of an attribute of an Element
     * @param element Element
     * @param name Attribute name
     * @return Attribute value or null
     */
    public static String getAttribute(Element element, String name)
    {
        // Going through the Attr node lets a missing attribute come back as null.
        // Element.getAttribute would return an empty string instead.
        Attr attr = element.getAttributeNode(name);
        return attr == null ? null : attr.getValue();
    }

    /**
     * Cast a node to an Attr
     * @param node Node
     * @return Attr
     */
    public static Attr getAttribute(Node node)
    {
        return (Attr) node;
    }

    /**
     * Returns null when there is no map. A node without a namespace URI gets its own null or empty
     * URI back. Otherwise the result is the prefix mapped to the URI, or null if the URI is
     * unmapped.
     */
    public static String lookupNamespace(Map<String, String> nsMap, Node n)
    {
        if (nsMap == null) {
            return null;
        }
        String uri = n.getNamespaceURI();
        if (uri == null || uri.length() == 0) {
            return n.getNamespaceURI();
        } else {
            return nsMap.get(uri);
        }
    }

    /**
     * Writes "prefix:" only when a prefix was found. With a null map nothing is written.
     */
    public static void writeNSPrefix(Map<String, String> nsMap, Node n, Writer w) throws IOException
    {
        if (nsMap == null) {
            return;
        }
        String ns = lookupNamespace(nsMap, n);
        if (ns != null) {
            w.write(ns);
            w.write(':');
        }
    }

    /**
     * Write a DOM Element to a Writer.
     * <p>
     * This does <i>NOT</i> perform any pretty printing. The results of printing should be only used for logging! It's just a basic method because it may not
     * be suitable to pass the string to the parser directly because of formatting issues.
     * <p>
     * @param e Element to convert
     * @param w Writer to write element too
     * @throws IOException if an I/O error occurs
     */
    public static void write(Element e, Writer w) throws IOException
    {
        write(null, e, w);
    }

    /**
     * Write a DOM Element to a Writer.
     * <p>
     * This does <i>NOT</i> perform any pretty printing. The results of printing should be only used for logging! It's just a basic method because it may not
     * be suitable to pass the string to the parser directly because of formatting issues.
     * <p>
     * @param nsMap Map of namespace mappings (e.g. namespace to xml prefix)
     * @param e Element to convert
     * @param w Writer to write element too
     * @throws IOException if an I/O error occurs
     */
    public static void write(Map<String, String> nsMap, Element e, Writer w) throws IOException
    {
        // Attribute values and text are written exactly as stored, with no escaping of quotes,
        // ampersands or angle brackets. That is why the output is for logging only.
        w.write('<');
        writeNSPrefix(nsMap, e, w);
        w.write(lookupNamespace(nsMap, e) == null ? e.getNodeName() : e.getLocalName());
        NamedNodeMap attrs = e.getAttributes();
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr attr = (Attr) attrs.item(i);
                w.write(' ');
                writeNSPrefix(nsMap, attr, w);
                w.write(lookupNamespace(nsMap, attr) == null ? attr.getName() : attr.getLocalName());
                w.write("=\"");
                w.write(attr.getValue());
                w.write('\"');
            }
        }
        Node child = e.getFirstChild();
        // An element with no children becomes a self-closing tag, e.g. "<a/>". Any child at all,
        // even empty text, gives an open and close pair.
        if (child == null) {
            w.write("/>");
        } else {
            w.write('>');
            while (child != null) {
                if (child instanceof Element) {
                    write(nsMap, (Element) child, w);
                } else {
                    // Non-element children such as text, CDATA or comments contribute only their
                    // text content. The comment or CDATA markup itself is dropped.
                    w.write(child.getTextContent());
                }
                child = child.getNextSibling();
            }
            w.write("</");
            // The closing tag repeats the same prefix lookup as the opening tag, so the two always
            // agree.
            writeNSPrefix(nsMap, e, w);
            w.write(lookupNamespace(nsMap, e) == null ? e.getNodeName() : e.getLocalName());
            w.write('>');
        }
    }

    /**
     * Convert an Element to a String.
     * <p>
     * This does <i>NOT</i> perform any pretty printing. The results of printing should be only used for logging! It's just a basic method because it may not
     * be suitable to pass the string to the parser directly because of formatting issues.
     * <p>
     * @param e Element to convert
     * @return String containing an xml representation of the Element
     * @throws IOException if an I/O error occurs
     */
    public static String toString(Element e) throws IOException
    {
        return toString(null, e);
    }

    /**
     * Convert an Element to a String.
     * <p>
     * This does <i>NOT</i> perform any pretty printing. The results of printing should be only used for logging! It's just a basic method because it may not
     * be suitable to pass the string to the parser directly because of formatting issues.
     * <p>
     * @param nsMap Map of namespace mappings (e.g. namespace to xml prefix)
     * @param e Element to convert
     * @return String containing an xml representation of the Element
     * @throws IOException if an I/O error occurs
     */
    public static String toString(Map<String, String> nsMap, Element e) throws IOException
    {
        StringWriter w = new StringWriter();
        write(nsMap, e, w);
        return w.toString();
    }

    /**
     * Create a new Document
     * @return new Document
     * @throws ParserConfigurationException if the parser cannot be configured
     */
    public static synchronized Document newDocument() throws ParserConfigurationException
    {
        // The default factory is used unchanged, so the builder is not namespace aware.
        if (docBuilder == null) {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docFactory.newDocumentBuilder();
        }
        return docBuilder.newDocument();
    }

    /**
     * Create a new DocumentFragment, useful for holding Nodes retrieved from another Document while that Document is still required.
     * @return new DocumentFragment
     * @throws ParserConfigurationException if the parser cannot be configured
     */
    public static synchronized DocumentFragment newDocumentFragment() throws ParserConfigurationException
    {
        if (docBuilder == null) {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docFactory.newDocumentBuilder();
        }
        // The fragment belongs to a new Document created just for it. Nodes from another Document
        // must be imported or adopted before they can be appended to it.
        return docBuilder.newDocument().createDocumentFragment();
    }

    /**
     * Returns at once once the LS implementation is set. A missing registry, a missing "XML 3.0"
     * implementation or a missing "LS" feature all surface as a RuntimeException.
     */
    private static void init()
    {
        // Initialise if needed
        try {
            if (domImplLs != null) {
                return;
            }

            // Initialise the Registry
            DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();

            // Get an Implementation supporting XML 3.0
            DOMImplementation impl = reg.getDOMImplementation("XML 3.0");

            // Obtain an LS implementation of DOMImplementationLS
            Object obj = impl.getFeature("LS", "3.0");
            // If the feature object is not a DOMImplementationLS, the cast throws, and that
            // failure is wrapped by the catch below.
            domImplLs = DOMImplementationLS.class.cast(obj);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static final String parseNodeLS(Node node)
    {
        // The XML declaration is omitted by default.
        return parseNodeLS(node, false);
    }

    public static final String parseNodeLS(Node node, boolean xmlDeclaration)
    {
        init();

        // Create a StringWriter and an LSOutput
        StringWriter writer = new StringWriter();
        LSOutput output = domImplLs.createLSOutput();
        output.setCharacterStream(writer);

        // Create an LSSerializer and attempt to serialize the request
        LSSerializer serializer = domImplLs.createLSSerializer();
        // Set on each call. false leaves out the leading <?xml ...?> header.
        serializer.getDomConfig().setParameter("xml-declaration", xmlDeclaration);
        serializer.write(node, output);
        return writer.toString();
    }

    public static final void writeNodeLS(Node node, Writer writer)
    {
        init();

        LSOutput output = domImplLs.createLSOutput();
        output.setCharacterStream(writer);

        // Create an LSSerializer and attempt to serialize the request
        LSSerializer serializer = domImplLs.createLSSerializer();
        // The serializer keeps its default configuration, under which DOM LS writes an XML
        // declaration. The writer is neither flushed nor closed here; it stays the caller's.
        serializer.write(node, output);
    }

    public static final Document parseXmlLS(String xml)
    {
        init();

        // Create an empty LSInput and fill it with our XML
        LSInput in = domImplLs.createLSInput();
        in.setStringData(xml);

        // Synchronous mode makes parse() return the finished Document. The null schema type means
        // no schema is applied.
        LSParser parser = domImplLs.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);

        // Do not load external entities or DTDs where the parser allows it
        DOMConfiguration config = parser.getDomConfig();
        for (String feature : new String[]{
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"}) {
            // setParameter throws DOMException for parameters the parser does not know. Checking
            // first means unsupported features are skipped instead of failing the parse.
            if (config.canSetParameter(feature, Boolean.FALSE)) {
                config.setParameter(feature, Boolean.FALSE);
            }
        }

        return parser.parse(in);
    }

    public static String parseNodeTransformer(Node node) throws TransformerConfigurationException, TransformerException
    {
        // A new factory and transformer are created on every call; nothing is cached.
        TransformerFactory tf = TransformerFactory.newInstance();
        try {
            // "indent-number" is specific to some implementations. Factories that do not recognise
            // it throw IllegalArgumentException, which leaves their default indent in place.
            tf.setAttribute("indent-number", 4);
        } catch (IllegalArgumentException iae) {
            // This means we can't set this on the transformer, but it is optional anyhow.
        }
        Transformer tr = tf.newTransformer();
        tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        tr.setOutputProperty(OutputKeys.INDENT, "yes");

        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        tr.transform(new DOMSource(node), result);
        return sw.toString();
    }

    public static void removeAllChildren(Node node)
    {
        // Each removal moves the next child into first place, so the loop ends when the node has
        // no children.
        while (node.hasChildNodes()) {
            node.removeChild(node.getFirstChild());
        }
    }

    public static ThreadLocal<Document> createThreadLocalDocument()
    {
        // Each thread gets its own Document, created the first time get() is called on that
        // thread.
        return new ThreadLocal<Document>()
        {

            @Override
            protected Document initialValue()
            {
                try {
                    return DOMUtils.newDocument();
                } catch (ParserConfigurationException ex) {
                    // initialValue() cannot throw checked exceptions, so the configuration error
                    // is wrapped.
                    throw new RuntimeException(ex.getMessage(), ex);
                }
            }

        };
    }

    /**
     * Wraps a NodeList as an Iterable, allowing the enhanced for construct to iterate over its contents.
     * <p>
     * @param nodeList the NodeList to be wrapped
     * @return an Iterable over the NodeList
     */
    public static Iterable<Node> iterable(final NodeList nodeList)
    {
        return new Iterable<Node>()
        {
            @Override
            public Iterator<Node> iterator()
            {
                return DOMUtils.iterator(nodeList);
            }
        };
    }

    /**
     * Returns an Iterator of the Nodes in a NodeList.
     * @param nodeList the NodeList to iterate over
     * @return an Iterator of the Nodes in a NodeList
     */
    public static Iterator<Node> iterator(final NodeList nodeList)
    {
        // The NodeList is read live, with getLength() rechecked on every hasNext(). Nodes added or
        // removed during iteration therefore change what is returned. Calling next() past the end
        // returns null from item() instead of throwing.
        return new Iterator<Node>()
        {

            private int index = 0;

            @Override
            public boolean hasNext()
            {
                return index < nodeList.getLength();
            }

            @Override
            public Node next()
            {
                return nodeList.item(index++);
            }

            @Override
            public void remove()
            {
                throw new UnsupportedOperationException("remove() not supported");
            }
        };
    }

    /**
     * Returns the root Node of the Document, which will usually be an Element.
     * <p>
     * @param document the Document to search
     * @return the first Element child of the Document, or null if there is none
     */
    public static Node getRootNode(Document document)
    {
        // A Document's children may include comments, processing instructions or a doctype before
        // the root element. Those are skipped.
        NodeList nodeList = document.getChildNodes();
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return node;
            }
        }
        return null;
    }

}
