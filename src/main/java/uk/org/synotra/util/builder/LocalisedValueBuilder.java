package uk.org.synotra.util.builder;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * {@link Builder} for {@link LocalisedValue} instances.
 * <p>
 * @param <B> {@link Builder} type
 * @param <T> {@link LocalisedValue} type
 */
public interface LocalisedValueBuilder<B extends LocalisedValueBuilder, T>
    extends LastBuilder<T> {

    /**
     * Set the value
     * <p>
     * @param value
     * <p>
     * @return builder for chaining
     */
    public B setValue(@Nullable String value);

    /**
     * Set the value using a format string and arguments
     * <p>
     * @param format
     * @param args
     * <p>
     * @return builder for chaining
     */
    public B setValue(@Nonnull String format,
                      @Nonnull Object... args);

    /**
     * Set the language of the value
     * <p>
     * @param lang language of content from the ISO 639-1 code.
     * <p>
     * @return Builder for chaining.
     */
    public B setLang(@Nullable String lang);

}
