/*
 * Holds a value string and a language code and copies both onto a LocalisedValue target that the
 * subclass supplies. The setters return the subclass type through an unchecked cast so calls can
 * be chained. Nothing is cached here, so build, getLastBuild and buildIfNeeded are left for
 * subclasses to implement.
 */
package uk.org.synotra.util.builder.impl;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import uk.org.synotra.util.builder.LocalisedValue;
import uk.org.synotra.util.builder.LocalisedValueBuilder;

public abstract class AbstractLocalisedBuilder<B extends LocalisedValueBuilder, T extends LocalisedValue>
    implements LocalisedValueBuilder<B, T> {

    private String value;
    private String lang;

    public AbstractLocalisedBuilder() {
    }

    public AbstractLocalisedBuilder(@Nullable String value) {
        setValue(value);
    }

    public AbstractLocalisedBuilder(@Nonnull String format,
                                    @Nonnull Object... args) {
        setValue(format, args);
    }

    @Nonnull
    @SuppressWarnings("unchecked")
    protected final B getThis() {
        return (B) this;
    }

    @Override
    @Nonnull
    public final B setValue(@Nullable String value) {
        this.value = value;
        return getThis();
    }

    @Override
    @Nonnull
    public final B setValue(@Nonnull String format,
                            @Nonnull Object... args) {
        // Formats at once with the default locale, so setValue("%d items", 3) stores "3 items" and
        // later changes to the arguments have no effect.
        return setValue(String.format(format, args));
    }

    @Override
    @Nonnull
    public final B setLang(@Nullable String lang) {
        this.lang = lang;
        return getThis();
    }

    /**
     * Update the target with the value and lang properties then return the target.
     * <p>
     * @param target
     * <p>
     * @return target for chaining
     */
    @Nonnull
    protected T build(@Nonnull T target) {
        // Overwrites both fields on the target, writing null for any that was never set.
        target.setValue(value);
        target.setLang(lang);
        return target;
    }

    @Nullable
    protected final String getLang() {
        return lang;
    }

    @Nullable
    protected final String getValue() {
        return value;
    }

}
