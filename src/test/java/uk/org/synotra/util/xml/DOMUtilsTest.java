/*
 * Checks that DOMUtils parses XML text into a DOM, finds child elements and attributes, iterates a
 * NodeList and writes the tree back to the same text. It also checks writing with a namespace URI
 * mapped to a new prefix.
 */
package uk.org.synotra.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMUtilsTest
{

    @Test
    public void testParseWalkAndWrite() throws Exception
    {
        String xml = "<list><item id=\"1\">a</item><x/><item>b</item></list>";
        Element root = (Element) DOMUtils.getRootNode(DOMUtils.parseXmlLS(xml));
        // getElement gives the first item child, whose id is "1".
        assertEquals("1", DOMUtils.getAttribute(DOMUtils.getElement(root, "item"), "id"));
        // A missing attribute gives null, not an empty string.
        assertNull(DOMUtils.getAttribute((Node) root, "id"));
        // Only the two item children are returned; x is skipped.
        assertEquals(2, DOMUtils.getElements(root, "item").size());
        int count = 0;
        // All three children, x included, are visited through the for-each wrapper.
        for (Node n : DOMUtils.iterable(root.getChildNodes())) {
            count++;
        }
        assertEquals(3, count);
        // Both serializers give the input text back exactly, with no XML declaration added.
        assertEquals(xml, DOMUtils.toString(root));
        assertEquals(xml, DOMUtils.parseNodeLS(root));
    }

    @Test
    public void testWriteWithNamespaceMap() throws Exception
    {
        // The mapped prefix replaces p; r's namespace is unmapped and keeps its qualified name.
        Element root = (Element) DOMUtils.getRootNode(DOMUtils.parseXmlLS(
                "<p:root xmlns:p=\"urn:x\" xmlns:r=\"urn:y\" p:at=\"v\"><p:c/><r:d/></p:root>"));
        // The attribute in the mapped namespace is renamed to q:at too. Both original xmlns
        // declarations stay, written after the attributes.
        assertEquals("<q:root q:at=\"v\" xmlns:p=\"urn:x\" xmlns:r=\"urn:y\"><q:c/><r:d/></q:root>",
                     DOMUtils.toString(Collections.singletonMap("urn:x", "q"), root));
    }

}
