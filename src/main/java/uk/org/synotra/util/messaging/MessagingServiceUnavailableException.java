package uk.org.synotra.util.messaging;

/**
 * Thrown if a message is sent to a component but the MessagingService it is attached to is altered / removed.
 *
 */
public class MessagingServiceUnavailableException
        extends MessageException
{

    private static final long serialVersionUID = -8039648356750416662L;

    /**
     * AbstractComponent.send throws this no-argument form when no service is set, so it carries no
     * message or cause.
     */
    public MessagingServiceUnavailableException()
    {
    }

    public MessagingServiceUnavailableException( String msg )
    {
        super( msg );
    }

    public MessagingServiceUnavailableException( String msg, Throwable t )
    {
        super( msg, t );
    }

    public MessagingServiceUnavailableException( Throwable t )
    {
        super( t );
    }

}
