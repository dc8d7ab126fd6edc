package uk.org.synotra.util.xml;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import uk.org.synotra.util.collections.EmptyIterator;

/**
 * The primary use of this class is when trying to work out xpath expression which use namespaces. There are many cases in complex xml when you wish to match a
 * node based on it's namespace and tag name.
 * <p>
 * This adaptor maps every prefix and namespace to itself and reports no prefixes.
 */
public class NamespaceContextAdaptor implements NamespaceContext
{

    /**
     * Returns its argument unchanged, so prefix "x" resolves to namespace "x".
     */
    @Override
    public String getNamespaceURI(String prefix)
    {
        return prefix;
    }

    @Override
    public String getPrefix(String namespaceURI)
    {
        return namespaceURI;
    }

    @Override
    public Iterator getPrefixes(String namespaceURI)
    {
        // No prefix is ever reported for any namespace.
        return new EmptyIterator();
    }
}
