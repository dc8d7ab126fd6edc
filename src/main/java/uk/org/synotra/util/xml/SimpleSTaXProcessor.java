package uk.org.synotra.util.xml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import net.jcip.annotations.ThreadSafe;

import org.w3c.dom.Node;

import uk.org.synotra.util.concurrent.ConcurrencySupport;

/**
 * Each received node is unmarshalled with JAXB and dispatched by reflection to a public method of
 * the subclass. When no method matches, it falls back to receive(Object).
 */
@ThreadSafe
public abstract class SimpleSTaXProcessor
        extends ConcurrencySupport
        implements STaXThread.Listener
{

    /**
     * Resolved methods, keyed by the object's class name or by the element's local name, and
     * filled on first use.
     */
    private Map<String, Method> methods;

    public SimpleSTaXProcessor()
    {
        methods = new HashMap<>();
    }

    /**
     * Looks up a public method named receive whose single parameter is exactly the object's
     * runtime class, because Class.getMethod does not match supertypes. The abstract
     * receive(Object) is found this way only for plain Object values.
     */
    protected final Method getMethod(Object obj)
            throws NoSuchMethodException
    {
        String name = obj.getClass().getName();
        return getMethod( name, "receive", obj );
    }

    /**
     * The method must be named after the element's local name and take a parameter of exactly the
     * element's runtime class.
     */
    protected final Method getMethod(JAXBElement element)
            throws NoSuchMethodException
    {
        String name = element.getName().getLocalPart();
        return getMethod( name, name, element );
    }

    protected final Method getMethod(final String name,
                                     final String methodName,
                                     final Object arg)
            throws NoSuchMethodException
    {
        Method m = null;

        readLock().lock();
        try {
            m = methods.get( name );
        }
        finally {
            readLock().unlock();
        }

        // Double-checked lookup. The read lock serves cached hits, and the second lookup under the
        // write lock stops two threads from resolving and storing the same name twice.
        if( m == null ) {
            writeLock().lock();
            try {
                // Check again in case we've just missed a 2nd thread populating our name
                m = methods.get( name );
                if( m == null ) {
                    // Throws NoSuchMethodException if we don't match
                    m = getClass().getMethod( methodName, arg.getClass() );

                    methods.put( name, m );
                }
            }
            finally {
                writeLock().unlock();
            }
        }

        return m;
    }

    /**
     * Method to return a JAXB {@link Unmarshaller} used for this class. Note: this must be a new unmarshaller instance and not shared in any way
     *
     * @return new Unmarshaller
     */
    protected abstract Unmarshaller getUnmarshaller();

    /**
     * The nodeReceived event in {@link SimpleSTaXProcessor} uses Reflection via it's method name to determine what method to use. This may not be to everyone's liking as it may be suited
     * for example to all unmarshalling instances by using a Generic like {@link GenericNodeProcessor}. This abstract method then enables subclasses to override the default handling of
     * the event
     *
     * @param obj the pojo specified by the Unmarshaller that was derived from the original node
     *
     * @throws Exception on error
     */
    public abstract void receive(Object obj)
            throws Exception;

    /**
     * Invokes a callback method within the subclass only if one is defined. If none is found a NoSuchMethodException is thrown.
     *
     * @param obj the object
     *
     * @throws NoSuchMethodException     if no valid method exists
     * @throws IllegalAccessException    if method doesn't allow a public access
     * @throws InvocationTargetException if there is a problem executing the method
     */
    protected void invoke(Object obj)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        invokeImpl( obj );
    }

    /**
     * Invokes the method (see {@link #invoke(java.lang.Object) }).
     *
     * @param obj the object to pass on to the method
     *
     * @throws NoSuchMethodException     if no valid method exists
     * @throws IllegalAccessException    if method doesn't allow a public access
     * @throws InvocationTargetException if there is a problem executing the method
     */
    protected final void invokeImpl(Object obj)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        if( obj instanceof JAXBElement ) {
            getMethod( JAXBElement.class.cast( obj ) ).invoke( this, obj );
        }
        else {
            getMethod( obj ).invoke( this, obj );
        }
    }

    @Override
    public final void STaXThreadNodeReceived(STaXThread thread,
                                             Node node)
    {
        Object obj = null;
        try {
            // A new unmarshaller is requested for every node, as getUnmarshaller requires.
            obj = getUnmarshaller().unmarshal( node );
            invoke( obj );
        }
        catch( NoSuchMethodException nsme ) {
            // No matching method, so the generic receive handler gets the unmarshalled object.
            try {
                receive( obj );
            }
            catch( Exception ex2 ) {
                getLog().error( "Exception during processing of node %s:%s", ex2, node.getNamespaceURI(), node.getNodeName() );
            }
        }
        catch( Exception ex1 ) {
            // Errors are logged rather than thrown, so parsing continues after a bad node. An
            // exception escaping here would propagate into the parsing loop.
            getLog().error( "Exception during processing of node %s:%s", ex1, node.getNamespaceURI(), node.getNodeName() );
        }
    }

    @Override
    public void STaXThreadClosed(STaXThread t)
    {
    }

    /**
     * Stream errors are ignored unless a subclass overrides this.
     */
    @Override
    public void STaXThreadError(STaXThread t,
                                Exception e)
    {
    }

}
