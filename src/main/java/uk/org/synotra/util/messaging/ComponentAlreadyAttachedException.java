/*
 * Checked exception whose no-argument form AbstractComponent.setMessagingService throws when the
 * same MessagingService instance is attached a second time.
 */
package uk.org.synotra.util.messaging;

public class ComponentAlreadyAttachedException
        extends MessageException
{

    private static final long serialVersionUID = -8039648356750416662L;

    public ComponentAlreadyAttachedException()
    {
    }

    public ComponentAlreadyAttachedException( String msg )
    {
        super( msg );
    }

    public ComponentAlreadyAttachedException( String msg, Throwable t )
    {
        super( msg, t );
    }

    public ComponentAlreadyAttachedException( Throwable t )
    {
        super( t );
    }

}
