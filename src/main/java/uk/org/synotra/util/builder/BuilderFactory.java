package uk.org.synotra.util.builder;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Static helpers for creating, wrapping and building Builder instances; holds no state apart from
 * the shared null builder.
 */
public final class BuilderFactory {

    private BuilderFactory() {
    }

    /**
     * Returns a builder which only ever returns the same constant value which is at present is {@code null}.
     *
     * @param <T> unused so it can be used in place of an existing {@link LastBuilder}
     * @return the null builder
     */
    public static final <T> LastBuilder<T> createNullBuilder() {
        // One shared raw instance serves every type parameter, which is sound only because it
        // never returns a non-null value.
        return NULL_BUILDER;
    }
    private static final LastBuilder NULL_BUILDER = new LastBuilder() {

                                                      @Override
                                                      public Object getLastBuild() {
                                                          return null;
                                                      }

                                                      @Override
                                                      public Object buildIfNeeded() {
                                                          return null;
                                                      }

                                                      @Override
                                                      public Object build() {
                                                          return null;
                                                      }
                                                  };

    /**
     * Returns a ContentBuilder so further arguments can be added before build.
     */
    public static final ContentBuilder<String> createFormatBuilder() {
        return new FormatBuilder();
    }

    public static final ContentBuilder<String> createFormatBuilder(String format) {
        return new FormatBuilder(format);
    }

    /**
     * Arguments are wrapped at construction via addContent(Object...), so Builders passed here are
     * stored live and built later, not snapshotted.
     */
    public static final Builder<String> createFormatBuilder(String format, Object... args) {
        return new FormatBuilder(format, args);
    }

    /**
     * Add content to a {@link ContentBuilder}.
     * <p>
     * @param <D>
     * @param builder
     * @param args    arguments
     * <p>
     * @return builder for chaining
     */
    public static final <D> ContentBuilder<D> addContent(ContentBuilder<D> builder, Builder... args) {
        // Each Builder is added as-is, so later changes to it show up in the next build of the
        // content builder.
        for (Builder arg : args) {
            builder.add(arg);
        }
        return builder;
    }

    /**
     * Add content to a {@link ContentBuilder}.
     * <p>
     * @param <D>     data type
     * @param builder the {@link  ContentBuilder}
     * @param args    arguments which will be converted to builders or a wrapped value configured to always return an identical instance.
     * <p>
     * @return builder
     */
    public static final <D> ContentBuilder<D> addContent(ContentBuilder<D> builder, Object... args) {
        // A null element is wrapped as a constant builder that yields null rather than being
        // skipped.
        for (Object arg : args) {
            builder.add(getBuilder(arg));
        }
        return builder;
    }

    /**
     * Add content to a {@link ContentBuilder}.
     * <p>
     * @param <D>     data type
     * @param builder the {@link  ContentBuilder}
     * @param args    arguments which will be converted to builders or a wrapped value configured to always return an identical instance.
     * <p>
     * @return builder
     */
    public static final <D> ContentBuilder<D> addContent(ContentBuilder<D> builder, Collection<Object> args) {
        for (Object arg : args) {
            builder.add(getBuilder(arg));
        }
        return builder;
    }

    /**
     * Create a {@link Builder} for a value.
     * <p>
     * @param <D>   data type
     * @param value given value which may be null
     * <p>
     * @return builder, or null if the value was null
     */
    @Nullable
    public static final <D> Builder<D> createBuilder(@Nullable D value) {
        @SuppressWarnings("Nullable")
        Builder<D> result = value == null ? null : getBuilder(value);
        return result;
    }

    /**
     * Convert an object into a {@link Builder}.
     * <p>
     * @param <D>   value type
     * @param value <p>
     * @return builder
     */
    @Nonnull
    @SuppressWarnings("unchecked")
    private static final <D> Builder<D> getBuilder(D value) {
        // A Builder is returned as itself, so the caller shares it rather than getting a copy.
        if (value instanceof Builder) {
            return (Builder<D>) value;
        }
        // CloneBuildable values get a fresh builder, so later changes to the value do not reach
        // the builder.
        if (value instanceof CloneBuildable) {
            return ((CloneBuildable<Builder<D>, D>) value).cloneBuilder();
        }
        // Any other value, including null, becomes a constant builder returning that same
        // reference on every call.
        return new LastBuilder<D>() {
            @Override
            public D getLastBuild() {
                return value;
            }

            @Override
            public D buildIfNeeded() {
                return value;
            }

            @Override
            public D build() {
                return value;
            }

        };
    }

    @SuppressWarnings("unchecked")
    public static final <T> T build(@Nullable Builder<T> builder) {
        // A null builder yields null rather than throwing.
        return builder == null ? null : builder.build();
    }

    public static final <T> T buildIfNeeded(@Nullable LastBuilder<T> builder) {
        return builder == null ? null : builder.buildIfNeeded();
    }

    /**
     * Build the contents of a Builder. If the Builder is a {@link LastBuilder} then {@link LastBuilder#buildIfNeeded()} will be used, otherwise
     * {@link Builder#build()} will be used.
     * <p>
     * @param <T>     type of component
     * @param builder ignores if null
     * <p>
     * @return value
     */
    @SuppressWarnings("unchecked")
    public static final <T> T buildIfNeeded(@Nullable Builder<T> builder) {
        // Prefers buildIfNeeded so a LastBuilder that already holds a result is not rebuilt.
        if (builder == null) {
            return null;
        } else if (builder instanceof LastBuilder) {
            return (T) ((LastBuilder) builder).buildIfNeeded();
        } else {
            return builder.build();
        }
    }

    /**
     * Assert that a builder field instance is not null.
     *
     * @param builder
     * @param expectedClass
     */
    public static final void assertBuilder(@Nullable Builder<?> builder, @Nonnull String expectedClass) {
        if (builder == null) {
            throw new IllegalArgumentException("No " + expectedClass + " configured");
        }
    }

    /**
     * Builds an entire collection of builders into a List.
     * <p>
     * @param <B>      builder type
     * @param <T>      buildable type
     * @param builders collection of builders to build
     * @param list     List to add resolved entities. Does not have to be empty at the start.
     */
    public static final <B extends Builder<T>, T> void buildAll(Collection<B> builders, List<T> list) {
        // Results are appended in iteration order, after whatever the list already holds.
        for (B builder : builders) {
            list.add(builder.build());
        }
    }

    /**
     * Builds an entire collection of builders into a List.
     * <p>
     * @param <B>      builder type
     * @param <T>      buildable type
     * @param builders collection of builders to build
     * @param list     List to add resolved entities. Does not have to be empty at the start.
     */
    public static final <B extends Builder<?>, T> void buildAllIfNeeded(Collection<B> builders, List<T> list) {
        for (B builder : builders) {
            @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
            Builder<T> b = (Builder<T>) builder;
            list.add(BuilderFactory.buildIfNeeded(b));
        }
    }

    /**
     * Given an object resolve it to a {@link Builder} and add it to the given list. The object can be a Builder or a {@link CloneBuildable},
     * otherwise it is wrapped in a builder which always returns that value.
     * <p>
     * @param <B>      builder type
     * @param value    value to add create a builder from
     * @param builders List of builders to add resolved builder to
     * <p>
     * @return true if a builder was added
     */
    @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
    public static final <B extends Builder> boolean addBuilder(Object value, List<B> builders) {
        // getBuilder never returns null, so the null test always passes and the result is that of
        // List.add.
        B builder = (B) getBuilder(value);
        return builder != null && builders.add(builder);
    }

    /**
     * Adds an entire collection of values to a list of {@link Builder}s.
     * <p>
     * @param values   objects to be converted to a {@link Builder}
     * @param builders list of builders to add new builders to.
     */
    public static final void addBuilders(Collection<?> values, List<? extends Builder> builders) {
        // The list's element type is not checked; each value is added through a raw cast.
        for (Object value : values) {
            addBuilder(value, builders);
        }
    }

    /**
     * Build all contents of a given {@link Collection} and return an array of the result.
     * <p>
     * @param builders builders. May be empty but cannot be null.
     * <p>
     * @return Object[] of built values
     */
    public static final Object[] buildToArray(Collection<Builder> builders) {
        // toArray gives a fresh array, so overwriting its slots leaves the collection untouched.
        Object[] ary = builders.toArray();
        // Each slot is replaced in place by its built value, keeping the order of the collection.
        for (int i = 0; i < ary.length; i++) {
            @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
            Builder<Object> b = (Builder) ary[i];
            ary[i] = BuilderFactory.buildIfNeeded(b);
        }
        return ary;
    }

}
