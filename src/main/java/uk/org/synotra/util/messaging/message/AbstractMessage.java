package uk.org.synotra.util.messaging.message;

import javax.annotation.Nonnull;

import uk.org.synotra.util.messaging.Message;

/**
 * A simple implementation of {@link Message}.
 * This implementation contains no payload references.
 */
public abstract class AbstractMessage<K>
        implements Message<K>
{

    /**
     * FROM definition
     */
    private K from;
    /**
     * To definition
     */
    private K to;

    /**
     * Constructor required for JavaBean compliance.
     */
    public AbstractMessage()
    {
    }

    /**
     * Construct a {@link Message} with a definable FROM and TO
     *
     * @param from FROM
     * @param to   TO
     */
    public AbstractMessage( @Nonnull K from,
                            @Nonnull K to )
    {
        // @Nonnull is not checked here; a null from or to is stored as given and shows as "null"
        // in toString.
        this.from = from;
        this.to = to;
    }

    /**
     * Getters and setters are final, so subclasses cannot change how from and to are stored.
     */
    @Override
    @Nonnull
    public final K getFrom()
    {
        return from;
    }

    @Override
    @Nonnull
    public final K getTo()
    {
        return to;
    }

    @Override
    public final void setFrom( @Nonnull K from )
    {
        this.from = from;
    }

    @Override
    public final void setTo( @Nonnull K to )
    {
        this.to = to;
    }

    @Override
    public String toString()
    {
        // Uses the runtime class name, so with from "a" and to "b" a subclass prints as its own
        // class name followed by [from="a",to="b"].
        StringBuilder sb = new StringBuilder( getClass().getName() );
        sb.append( "[from=\"" ).append( from );
        sb.append( "\",to=\"" ).append( to );
        return sb.append( "\"]" ).toString();
    }

}
