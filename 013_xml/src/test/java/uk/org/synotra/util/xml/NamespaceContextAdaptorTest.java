package uk.org.synotra.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        assertEquals("urn:x", ctx.getNamespaceURI("urn:x"));
        assertEquals("p", ctx.getPrefix("p"));
        assertFalse(ctx.getPrefixes("urn:x").hasNext());

        // In an XPath, prefix p matches the namespace named p.
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(ctx);
        assertEquals("v", xpath.evaluate("/p:a/@p:b", DOMUtils.parseXmlLS("<n:a xmlns:n=\"p\" n:b=\"v\"/>")));
    }

}
