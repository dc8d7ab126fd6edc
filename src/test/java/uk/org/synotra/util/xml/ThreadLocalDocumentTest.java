/*
 * Checks that ThreadLocalDocument, and the one made by DOMUtils.createThreadLocalDocument, give
 * each thread its own Document and return the same one on repeated get. It also checks that a
 * checked exception from createDocument reaches the caller wrapped in a RuntimeException.
 */
package uk.org.synotra.util.xml;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Document;

public class ThreadLocalDocumentTest
{

    @Test
    public void testEachThreadGetsItsOwnDocument() throws Exception
    {
        // Both objects are ThreadLocal<Document>, so the same checks run on each.
        for (ThreadLocal<Document> local : Arrays.asList(new ThreadLocalDocument(), DOMUtils.createThreadLocalDocument())) {
            Document mine = local.get();
            // A second get on the same thread returns the cached instance.
            assertSame(mine, local.get());
            // A one-element array lets the lambda hand back its result, since lambdas capture only
            // effectively final locals.
            Document[] other = new Document[1];
            Thread t = new Thread(() -> other[0] = local.get());
            t.start();
            // join makes the other thread's write visible before other[0] is read.
            t.join();
            assertNotNull(other[0]);
            assertNotSame(mine, other[0]);
        }
    }

    @Test
    public void testCreateFailureIsWrapped()
    {
        // Overrides creation to fail, so the wrapping can be checked.
        ThreadLocalDocument local = new ThreadLocalDocument()
        {
            @Override
            protected Document createDocument() throws Exception
            {
                throw new IOException("no document");
            }
        };
        try {
            local.get();
            fail();
        } catch (RuntimeException ex) {
            // The original IOException is kept as the cause.
            assertTrue(ex.getCause() instanceof IOException);
        }
    }

}
