package uk.org.synotra.util.messaging;

/**
 * The checked exception every messaging exception extends.
 *
 */
public class MessageException
        extends Exception
{

    private static final long serialVersionUID = 1L;

    public MessageException()
    {
    }

    public MessageException( String msg )
    {
        super( msg );
    }

    public MessageException( String msg, Throwable t )
    {
        super( msg, t );
    }

    public MessageException( Throwable t )
    {
        super( t );
    }

    /**
     * @param format {@link String#format(String, Object...)} format of the message
     * @param args   arguments for the format
     */
    public MessageException( String format, Object... args )
    {
        // A lone String, or a String with one Throwable, binds to the fixed-arity constructors
        // first. Such messages are never passed through format.
        super( String.format( format, args ) );
    }

}
