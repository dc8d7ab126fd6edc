package uk.org.synotra.util.builder;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import uk.org.synotra.util.builder.impl.AbstractContentBuilder;

/**
 * A {@link Builder} which takes a format string with arguments and generates a {@link String}. This is the builder version of
 * {@link String#format(java.lang.String, java.lang.Object...)}
 */
public final class FormatBuilder
    extends AbstractContentBuilder<FormatBuilder, String> {

    private Locale locale;
    private String format;

    public FormatBuilder() {
    }

    public FormatBuilder(@Nullable String format) {
        this.format = format;
    }

    public FormatBuilder(@Nullable String format, @Nullable Object... args) {
        this.format = format;
        BuilderFactory.addContent(this, args);
    }

    @Override
    public String build() {
        // Cleared first so that if formatting throws, buildIfNeeded sees no stale result.
        resetLastBuild();

        // Arguments use buildIfNeeded, so arguments built before are not rebuilt on each format.
        Object[] args = BuilderFactory.buildToArray(getContent());
        if (locale == null) {
            // With no locale, String.format uses the JVM default locale.
            return setLastBuild(String.format(format, args));
        } else {
            return setLastBuild(String.format(locale, format, args));
        }
    }

    /**
     * Set the {@link Locale} to use when formatting
     * <p>
     * @param locale
     */
    public final void setLocale(@Nullable Locale locale) {
        resetLastBuild();
        this.locale = locale;
    }

    @Nonnull
    public FormatBuilder setFormat(@Nullable String format) {
        resetLastBuild();
        this.format = format;
        return this;
    }

}
