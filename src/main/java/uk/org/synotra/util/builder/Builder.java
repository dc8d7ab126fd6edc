package uk.org.synotra.util.builder;

import javax.annotation.Nonnull;

/**
 * A builder pattern.
 * <p>
 * @param <T> The type of component that the builder will produce
 */
public interface Builder<T>
{

    /**
     * Build the component. This will never return null.
     * <p>
     * @return component
     */
    @Nonnull
    T build();

}
