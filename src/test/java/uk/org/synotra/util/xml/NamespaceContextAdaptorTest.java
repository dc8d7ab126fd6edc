/*
 * Checks NamespaceContextAdaptor by evaluating an XPath whose prefixes differ from the document's
 * own.
 */
package uk.org.synotra.util.xml;

import static org.junit.Assert.assertEquals;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;

public class NamespaceContextAdaptorTest
{

    @Test
    public void testLookups() throws Exception
    {
        NamespaceContext ctx = new NamespaceContextAdaptor();
        // In an XPath, prefix p matches the namespace named p.
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(ctx);
        // The document binds n to the URI p, so p:a and p:b find the element and attribute under
        // n.
        assertEquals("v", xpath.evaluate("/p:a/@p:b", DOMUtils.parseXmlLS("<n:a xmlns:n=\"p\" n:b=\"v\"/>")));
    }

}
