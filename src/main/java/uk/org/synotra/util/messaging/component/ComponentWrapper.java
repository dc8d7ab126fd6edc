/*
 * Forwards each Component call unchanged to the component given at construction, so subclasses can
 * override single methods and reach the target through getComponent. equals and hashCode are not
 * overridden, so a wrapper never equals the component it wraps, even with the same key.
 */
package uk.org.synotra.util.messaging.component;

import uk.org.synotra.util.messaging.Component;
import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;
import uk.org.synotra.util.messaging.MessagingService;

public class ComponentWrapper<K, M extends Message<K>>
        implements Component<K, M>
{

    private final Component<K, M> component;

    public ComponentWrapper( Component<K, M> component )
    {
        this.component = component;
    }

    protected final Component<K, M> getComponent()
    {
        return component;
    }

    @Override
    public K getKey()
    {
        return component.getKey();
    }

    @Override
    public void consume( M m )
            throws MessageException
    {
        // No null check here; a null message gets whatever the wrapped component does with it.
        component.consume( m );
    }

    @Override
    public void setMessagingService( MessagingService<K, ?> mservice )
            throws MessageException
    {
        component.setMessagingService( mservice );
    }

    @Override
    public void startComponent()
            throws MessageException
    {
        component.startComponent();
    }

    @Override
    public void stopComponent()
    {
        component.stopComponent();
    }

    @Override
    public boolean isComponentStarted()
    {
        return component.isComponentStarted();
    }
}
