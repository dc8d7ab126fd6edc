package uk.org.synotra.util.messaging;

/**
 * Thrown if a particular message is not consumable.
 *
 * E.g. a Message that contains a OutputStream to an object would throw
 * this type of exception.
 *
 */
public class UnsupportedMessageException
        extends MessageException
{

   /**
    * Fixed serial version; changing it makes earlier serialized instances of this exception
    * unreadable.
    */
   static final long serialVersionUID = -511617704222360006L;

   public UnsupportedMessageException()
    {
    }

    public UnsupportedMessageException( String msg )
    {
        super( msg );
    }

    public UnsupportedMessageException( String msg, Throwable t )
    {
        super( msg, t );
    }

    public UnsupportedMessageException( Throwable t )
    {
        super( t );
    }
}
