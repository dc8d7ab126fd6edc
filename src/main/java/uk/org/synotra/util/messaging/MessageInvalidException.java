package uk.org.synotra.util.messaging;

/**
 * Thrown if a particular message is not consumable.
 *
 * E.g. a Message that contains a OutputStream to an object would throw this type of exception.
 *
 */
public class MessageInvalidException
        extends MessageException
{

    /**
     * Fixed serial version; changing it makes previously serialized instances of this exception
     * fail to deserialize.
     */
    private static final long serialVersionUID = -8039648356750416662L;

    public MessageInvalidException()
    {
    }

    public MessageInvalidException( String msg )
    {
        super( msg );
    }

    public MessageInvalidException( String msg, Throwable t )
    {
        super( msg, t );
    }

    public MessageInvalidException( Throwable t )
    {
        super( t );
    }

}
