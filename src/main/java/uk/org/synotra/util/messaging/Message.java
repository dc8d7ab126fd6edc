package uk.org.synotra.util.messaging;

import javax.annotation.Nonnull;

/**
 * Synotra Message class
 *
 *
 */
public interface Message<K>
{

    /**
     * @return the {@link Component} this message is from.
     * <p>
     * This is logically equiavlent to {@link Message#getTo() } and a MUST NOT be null.
     */
    @Nonnull
    K getFrom();

    /**
     * @return the {@link Component} this message is to.
     * <p>
     * This is logically equiavlent to {@link Message#getFrom() } and MUST NOT be null.
     */
    @Nonnull
    K getTo();

    /**
     * Set the source component.
     *
     * @param from source component for the message. MUST NOT be null
     */
    void setFrom( @Nonnull K from );

    /**
     * Set the destination component.
     *
     * @param to Destination for the message. MUST NOT be null
     */
    void setTo( @Nonnull K to );

}
