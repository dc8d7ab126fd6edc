/*
 * Implements the Component lifecycle bookkeeping so subclasses only supply consume. The messaging
 * service and started flag are guarded by the inherited read and write locks, while the key is
 * fixed at construction and drives equality. Subclasses send through send, which fails until a
 * service is attached, and can react to attachment by overriding messagingServiceUpdated.
 */
package uk.org.synotra.util.messaging.component;

import javax.annotation.concurrent.ThreadSafe;

import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.WriteLock;
import uk.org.synotra.util.concurrent.ConcurrencySupport;
import uk.org.synotra.util.messaging.Component;
import uk.org.synotra.util.messaging.ComponentAlreadyAttachedException;
import uk.org.synotra.util.messaging.Message;
import uk.org.synotra.util.messaging.MessageException;
import uk.org.synotra.util.messaging.MessagingService;
import uk.org.synotra.util.messaging.MessagingServiceUnavailableException;

/**
 * Abstract Component implementation that permits you to just implement one method.
 *
 * @param <K> Message Key type
 * @param <M> Message Type
 *
 */
@ThreadSafe
public abstract class AbstractComponent<K, M extends Message<K>>
    extends ConcurrencySupport
    implements Component<K, M>
{

    /**
     * Null until attached; only setMessagingService assigns it.
     */
    private MessagingService<K, ?> messagingService;
    private boolean started;
    private K key;

    public AbstractComponent()
    {
        // A null key makes equals and hashCode fall back to identity and toString to the Object
        // form.
        this( null );
    }

    public AbstractComponent( K key )
    {
        this.key = key;
    }

    @Override
    public final K getKey()
    {
        return key;
    }

    @ReadLock
    protected final MessagingService<K, ?> getMessagingService()
    {
        readLock().lock();
        try {
            return messagingService;
        } finally {
            readLock().unlock();
        }
    }

    @WriteLock
    @Override
    public final void setMessagingService( MessagingService<K, ?> messagingService )
            throws MessageException
    {
        writeLock().lock();
        try {
            // Filling an empty slot, or clearing with null, always stores and runs the hook; the
            // hook runs under the write lock, after the new value is stored.
            if( this.messagingService == null || messagingService == null ) {
                this.messagingService = messagingService;
                messagingServiceUpdated();
            }
            else if( this.messagingService.equals( messagingService ) ) {
                throw new ComponentAlreadyAttachedException();
            }
            else {
                this.messagingService = messagingService;
                messagingServiceUpdated();
            }
        } finally {
            writeLock().unlock();
        }
    }

    protected void messagingServiceUpdated()
            throws MessageException
    {
    }

    public final void send( Message<K> message )
            throws MessageException
    {
        // The service is read under the read lock and the lock is released before sending, so
        // routing never runs while this component's lock is held.
        MessagingService<K, ?> service = getMessagingService();
        if( service == null ) {
            throw new MessagingServiceUnavailableException();
        }
        service.send( message );
    }

    @Override
    public void startComponent()
            throws MessageException
    {
        setComponentStarted( true );
        getLog().debug( "Started %s", this );
    }

    @Override
    public void stopComponent()
    {
        setComponentStarted( false );
        getLog().debug( "Stopped %s", this );
    }

    @ReadLock
    @Override
    public final boolean isComponentStarted()
    {
        readLock().lock();
        try {
            return started;
        } finally {
            readLock().unlock();
        }
    }

    @WriteLock
    protected final void setComponentStarted( boolean started )
    {
        writeLock().lock();
        try {
            this.started = started;
        } finally {
            writeLock().unlock();
        }
    }

    @Override
    public String toString()
    {
        if( key == null ) {
            return super.toString();
        }
        return getClass().getName() + "[" + key + "]";
    }

    @Override
    public int hashCode()
    {
        if( key == null ) {
            return super.hashCode();
        }
        return key.hashCode();
    }

    @Override
    public boolean equals( Object obj )
    {
        if( obj == null ) {
            return false;
        }
        if( getClass() != obj.getClass() ) {
            return false;
        }
        final AbstractComponent<K, M> other = (AbstractComponent<K, M>) obj;
        // Needs the exact same class and equal keys, e.g. two EchoComponents keyed "a" are equal
        // but an EchoComponent and a LoggingComponent keyed "a" are not.
        return key == null ? this == obj : key.equals( other.key );
    }
}
