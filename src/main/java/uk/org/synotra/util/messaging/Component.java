package uk.org.synotra.util.messaging;

/**
 * Component represents an object that can consume an arbitary {@link Message}.
 * <p>
 * All implementations must be <strong>thread safe</strong> with all methods safe to call on different
 * threads concurrently. Implementation must also guarantee that method calls that access shared state update the
 * contents of that state throughout the entire system immediately (memory syncrhonization).
 *
 */
public interface Component<K, M extends Message<K>>
{

    /**
     * @return the key used by this component for messaging
     */
    K getKey();

    /**
     * Consume a message. Any exceptions encountered during processing should be thrown as a {@link MessageException}
     *
     * @param m the message to consume
     *
     * @throws uk.org.synotra.util.messaging.MessageException
     * @throws RuntimeException if the message is null
     */
    void consume( M m )
        throws MessageException;

    /**
     * Assigns this component's {@link MessagingService}.
     * <p>
     * Some implementations may allow this to be <code>null</code>.
     * <p>
     * <strong>Generally</strong> this also can only be called once in a components lifecycle.
     *
     * @param messagingService the MessagingService this component will use.
     */
    void setMessagingService( MessagingService<K, ?> messagingService )
         throws MessageException;

    /**
     * Notifies the component it is being started. Once started, the component can send messages etc.
     * <p>
     * Generally calling this when already started is a no-op
     *
     * @throws uk.org.synotra.util.messaging.MessageException
     */
    void startComponent()
         throws MessageException;

    /**
     * Notifies the component it is being stopped.
     * <p>
     * Calling this when stopped is a no-op
     */
    void stopComponent();

    /**
     * Is this Component running.
     * <p>
     * An exment example would be a Router or Service as they will generally need to be started before they can be used.
     *
     */
    boolean isComponentStarted();
}
