package uk.org.synotra.util.messaging;

/**
 * Thrown when a message is sent but no components will consume it.
 *
 *
 */
public class MessageNotRoutableException
        extends MessageException
{

    /**
     * Fixed serial version; changing it breaks deserializing instances written before the change.
     */
    private static final long serialVersionUID = -8039648356750416662L;

    public MessageNotRoutableException()
    {
    }

    public MessageNotRoutableException( String msg )
    {
        super( msg );
    }

    public MessageNotRoutableException( String msg, Throwable t )
    {
        super( msg, t );
    }

    public MessageNotRoutableException( Throwable t )
    {
        super( t );
    }

}
