package uk.org.synotra.util.messaging.message;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A simple implementation of {@link Message}.
 */
public class SimpleMessage<K, P>
        extends AbstractMessage<K>
{

    /**
     * Payload
     */
    private P payload;

    /**
     * Constructor required for JavaBean compliance.
     */
    public SimpleMessage()
    {
    }

    /**
     * Construct a {@link Message} with a definable FROM and TO
     *
     * @param from FROM
     * @param to   TO
     */
    public SimpleMessage( @Nonnull K from,
                          @Nonnull K to )
    {
        // The payload stays null with this constructor.
        super( from, to );
    }

    /**
     * Construct a {@link Message} with a definable FROM, TO and payload
     *
     * @param from    FROM
     * @param to      TO
     * @param payload Payload
     */
    public SimpleMessage( @Nonnull K from,
                          @Nonnull K to,
                          @Nullable P payload )
    {
        super( from, to );
        this.payload = payload;
    }

    /**
     * May be null, including after the two-argument constructor or the no-arg constructor.
     */
    @Nullable
    public final P getPayload()
    {
        return payload;
    }

    public final void setPayload( @Nullable P payload )
    {
        this.payload = payload;
    }

    @Override
    public String toString()
    {
        // from and to are private to AbstractMessage and so are read through its final getters.
        // The payload is appended last and a null payload prints as "null".
        StringBuilder sb = new StringBuilder( getClass().getName() );
        sb.append( "[from=\"" ).append( getFrom() );
        sb.append( "\",to=\"" ).append( getTo() );
        sb.append( "\",payload=\"" ).append( payload );
        return sb.append( "\"]" ).toString();
    }

}
