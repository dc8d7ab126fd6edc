package uk.org.synotra.util.builder.impl;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import uk.org.synotra.util.builder.Builder;
import uk.org.synotra.util.builder.BuilderFactory;
import uk.org.synotra.util.builder.LastBuilder;

/**
 * Base class for {@link Builder}s.
 * <p>
 * @param <B> type of the implementing class
 * @param <T> type of the object the builder creates
 */
public abstract class AbstractBuilder<B extends Builder, T>
	implements Builder<T>
{

	/**
	 * Unchecked: valid only when B is the concrete subclass, as the type parameter expects.
	 */
	@SuppressWarnings("unchecked")
	protected final B getThis() {
		return (B) this;
	}

	/**
	 * @deprecated use BuilderFactory#build(uk.org.synotra.util.builder.Builder)
	 * <p>
	 * @param <T>
	 * @param builder
	 * <p>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	protected static final <T> T build( @Nullable Builder<T> builder ) {
		// Forwards to BuilderFactory; a null builder gives null.
		return BuilderFactory.build( builder );
	}

	/**
	 * @deprecated use BuilderFactory#buildIfNeeded(uk.org.synotra.util.builder.LastBuilder<T>)
	 * <p>
	 * @param <T>
	 * @param builder
	 * <p>
	 * @return
	 */
	@Deprecated
	protected static final <T> T buildIfNeeded( @Nullable LastBuilder<T> builder ) {
		// Forwards to BuilderFactory; a null builder gives null rather than throwing.
		return BuilderFactory.buildIfNeeded( builder );
	}

	/**
	 * Build the contents of a {@link Builder}. If the {@link Builder} is a {@link LastBuilder} then {@link LastBuilder#buildIfNeeded()} will be used,
	 * otherwise {@link Builder#build()} will be used.
	 * <p>
	 * @deprecated use BuilderFactory#buildIfNeeded(uk.org.synotra.util.builder.Builder)
	 * <p>
	 * @param <T>
	 * @param builder
	 * <p>
	 * @return
	 */
	@Deprecated
	protected static final <T> T buildIfNeeded( @Nullable Builder<T> builder ) {
		// Forwards to BuilderFactory, which uses buildIfNeeded for LastBuilders and build for
		// others.
		return BuilderFactory.buildIfNeeded( builder );
	}

	/**
	 * Assert that a builder field instance is not null.
	 * <p>
	 * @deprecated use BuilderFactory#assertBuilder(Builder, String)
	 * <p>
	 * @param builder
	 * @param expectedClass
	 */
	@Deprecated
	protected static final void assertBuilder( @Nullable Builder<?> builder,
	                                           @Nonnull String expectedClass
	) {
		// Throws IllegalArgumentException naming expectedClass when the builder is null.
		BuilderFactory.assertBuilder( builder, expectedClass );
	}

	/**
	 * Builds an entire collection of builders into a List.
	 * <p>
	 * @deprecated use BuilderFactory#buildAll(java.util.Collection, java.util.List)
	 * <p>
	 * @param <B>      builder type
	 * @param <T>      buildable type
	 * @param builders collection of builders to build
	 * @param list     List to add resolved entities. Does not have to be empty at the start.
	 */
	@Deprecated
	protected static final <B extends Builder<T>, T> void buildAll( Collection<B> builders,
	                                                                List<T> list
	) {
		// Appends each built result to list in the order the collection iterates.
		BuilderFactory.buildAll( builders, list );
	}

	/**
	 * Builds an entire collection of builders into a List.
	 * <p>
	 * @deprecated use BuilderFactory#buildAllIfNeeded(java.util.Collection, java.util.List)
	 * <p>
	 * @param <B>      builder type
	 * @param <T>      buildable type
	 * @param builders collection of builders to build
	 * @param list     List to add resolved entities. Does not have to be empty at the start.
	 */
	@Deprecated
	protected static final <B extends Builder<T>, T> void buildAllIfNeeded( Collection<B> builders,
	                                                                        List<T> list
	) {
		// Appends results, reusing cached builds where the builder is a LastBuilder.
		BuilderFactory.buildAllIfNeeded( builders, list );
	}

	/**
	 * Given an object resolve it to a {@link Builder} and add it to the given list. The object can be a {@link Builder} or a
	 * CloneBuildable, otherwise it is wrapped in a builder which always returns that value.
	 * <p>
	 * @deprecated use BuilderFactory#addBuilder(java.lang.Object, java.util.List)
	 * <p>
	 * @param <B>
	 * @param value
	 * @param builders
	 * <p>
	 * @return true if a builder was added
	 */
	@Deprecated
	protected static final <B extends Builder> boolean addBuilder( Object value,
	                                                               List<B> builders
	) {
		// Non-builder values are wrapped as constant builders; CloneBuildable values get a cloned
		// builder.
		return BuilderFactory.addBuilder( value, builders );
	}

	/**
	 * Adds an entire collection of values to a list of {@link Builder}s.
	 * <p>
	 * @deprecated use BuilderFactory#addBuilders(java.util.Collection, java.util.List)
	 * <p>
	 * @param <O>
	 * @param <B>
	 * @param content
	 * @param builder
	 */
	@Deprecated
	protected static final <O, B extends Builder> void addBuilders( List<O> content,
	                                                                List<B> builder
	) {
		// Each element of content is converted through addBuilder and appended to builder.
		BuilderFactory.addBuilders( content, builder );
	}

}
