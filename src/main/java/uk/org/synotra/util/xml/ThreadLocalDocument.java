/*
 * Gives each thread its own empty DOM Document, built lazily on that thread's first get();
 * subclasses can replace createDocument or adjust the factory in configureBuilderFactory.
 */
package uk.org.synotra.util.xml;

import javax.annotation.Nonnull;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class ThreadLocalDocument
        extends ThreadLocal<Document>
{

    @Override
    protected final Document initialValue()
    {
        try {
            return createDocument();
        } catch (Exception ex) {
            // initialValue cannot throw checked exceptions, so builder failures surface unchecked
            // from get().
            throw new RuntimeException(ex);
        }
    }

    protected Document createDocument()
            throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Runs before newDocumentBuilder so the settings apply to the builder.
        configureBuilderFactory(dbf);
        return dbf.newDocumentBuilder().newDocument();
    }

    protected void configureBuilderFactory(@Nonnull DocumentBuilderFactory factory)
    {
    }
}
