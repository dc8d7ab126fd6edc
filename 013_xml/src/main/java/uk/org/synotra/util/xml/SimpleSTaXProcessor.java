package uk.org.synotra.util.xml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.ThreadSafe;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Node;

import uk.org.synotra.util.concurrent.ConcurrencySupport;

/**
 * A STaXThread listener which unmarshals each received node and dispatches the result by reflection to a method named after its class or JAXBElement.
 */
@ThreadSafe
public abstract class SimpleSTaXProcessor
        extends ConcurrencySupport
        implements STaXThread.Listener
{

    /**
     * Declare a map of cached Methods. This enables the invoke method not to search for each invocation but per class per instance of this class.
     * <p>
     */
    private Map<String, Method> methods = new HashMap<>();

    protected final Method getMethod(Object obj)
            throws NoSuchMethodException
    {
        // Plain objects are keyed by their fully qualified class name and dispatched to a public
        // receive method taking exactly that class.
        String name = obj.getClass().getName();
        return getMethod(name, "receive", obj);
    }

    protected final Method getMethod(JAXBElement element)
            throws NoSuchMethodException
    {
        // For a JAXBElement, the local name is both key and method name. For example, element
        // <order> calls a public order method taking the element's runtime class.
        String name = element.getName().getLocalPart();
        return getMethod(name, name, element);
    }

    protected final Method getMethod(String name, String methodName, Object arg)
            throws NoSuchMethodException
    {
        Method m = null;
        // The cache is read under the read lock first. A miss is rechecked under the write lock so
        // that concurrent misses search only once.
        readLock().lock();
        try {
            m = methods.get(name);
        } finally {
            readLock().unlock();
        }
        if (m == null) {
            writeLock().lock();
            try {
                m = methods.get(name);
                if (m == null) {
                    // Class.getMethod finds only public methods whose parameter type matches
                    // exactly. A failed search is not cached and is repeated on every call.
                    m = getClass().getMethod(methodName, arg.getClass());
                    methods.put(name, m);
                }
            } finally {
                writeLock().unlock();
            }
        }
        return m;
    }

    protected abstract Unmarshaller getUnmarshaller();

    /**
     * Process a received Object
     * @param obj received Object
     * @throws Exception if an error occurs during processing.
     */
    public abstract void receive(Object obj)
            throws Exception;

    /**
     * Invoke method based on name of class/JAXBElement to perform extra processing.
     * <p>
     * @param obj Object to process
     * @throws java.lang.NoSuchMethodException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException if an error occurs during the processing of the node
     */
    protected void invoke(Object obj)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        invokeImpl(obj);
    }

    protected final void invokeImpl(Object obj)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        if (obj instanceof JAXBElement) {
            getMethod(JAXBElement.class.cast(obj)).invoke(this, obj);
        } else {
            getMethod(obj).invoke(this, obj);
        }
    }

    @Override
    public final void STaXThreadNodeReceived(STaXThread thread, Node node)
    {
        Object obj = null;
        try {
            // If unmarshalling fails, the error is logged and no method is called.
            obj = getUnmarshaller().unmarshal(node);
            invoke(obj);
        } catch (NoSuchMethodException nsme) {
            try {
                // With no matching method, the object falls back to receive(Object).
                receive(obj);
            } catch (Exception ex2) {
                getLog().error("Exception during processing of node %s:%s", ex2, new Object[]{node.getNamespaceURI(), node.getNodeName()});
            }
        } catch (Exception ex1) {
            getLog().error("Exception during processing of node %s:%s", ex1, new Object[]{node.getNamespaceURI(), node.getNodeName()});
        }
    }

    @Override
    public void STaXThreadClosed(STaXThread t)
    {
    }

    @Override
    public void STaXThreadError(STaXThread t, Exception e)
    {
    }

}
