/*
 * Keeps an ordered list of child builders that subclasses read through getContent when building;
 * each add clears the cached last build, so the next buildIfNeeded call rebuilds with the new
 * content.
 */
package uk.org.synotra.util.builder.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

import uk.org.synotra.util.builder.Builder;
import uk.org.synotra.util.builder.ContentBuilder;

/**
 * Base class for {@link ContentBuilder}s.
 * <p>
 * @param <B>
 * @param <D>
 */
public abstract class AbstractContentBuilder<B extends AbstractContentBuilder<B, D>, D>
    extends AbstractLastBuilder<B, D>
    implements ContentBuilder<D>
{

    private final List<Builder> content = new ArrayList<>();

    @Override
    @Nonnull
    public final B add(@Nonnull Builder builder) {
        content.add(builder);
        resetLastBuild();
        return getThis();
    }

    @Nonnull
    protected final Collection<Builder> getContent() {
        // Returns the live list rather than a copy, so changes made through it skip the cache
        // reset that add performs.
        return content;
    }

    protected final boolean isEmpty() {
        return content.isEmpty();
    }

}
