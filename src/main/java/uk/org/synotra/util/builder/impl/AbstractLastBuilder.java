package uk.org.synotra.util.builder.impl;

import javax.annotation.Nullable;

import uk.org.synotra.util.builder.LastBuilder;

/**
 * Abstract {@link LastBuilder} which implements {@link LastBuilder#buildIfNeeded() buildIfNeeded()} and {@link
 * LastBuilder#getLastBuild() getLastBuild()} automatically.
 * <p>
 * This should always be used as a base class for {@link LastBuilder}s for consistency, primarily if the value it produces can be used as a component to
 * another builder (for example a {@link StringBuilder} which should be built as a constant value the first time
 * {@link #build() build()} is called, but
 * the underlying builder is then added directly into another builder.
 * <p>
 * @param <B> type of the current builder
 * @param <D> the data type the builder generates
 */
public abstract class AbstractLastBuilder<B extends AbstractLastBuilder<B, D>, D>
	extends AbstractBuilder<B, D>
	implements LastBuilder<D>
{

	/**
	 * Variable that caches the last build
	 */
	private D lastBuild;

	@Override
	@Nullable
	public final D getLastBuild() {
		return lastBuild;
	}

	/**
	 * Resets the last build. This ensures that calling {@link LastBuilder#buildIfNeeded() buildIfNeeded()} will rebuild the object.
	 */
	protected final void resetLastBuild() {
		// Null is the "not built" marker that buildIfNeeded checks.
		lastBuild = null;
	}

	/**
	 * Assigned the specified value to {@link AbstractLastBuilder#lastBuild}.
	 * <p>
	 * @param lastBuild value to set
	 * <p>
	 * @return the value in lastBuild
	 */
	protected final D setLastBuild(@Nullable D lastBuild) {
		// Returns its argument so build can cache and return in one statement.
		this.lastBuild = lastBuild;
		return lastBuild;
	}

	/**
	 * {@link LastBuilder#buildIfNeeded()} implementation which will not rebuild if {@link LastBuilder#getLastBuild() getLastBuild()} returns a non-null
	 * value in which it simply returns that instance.
	 * <p>
	 * @return result
	 */
	@Override
	public final D buildIfNeeded() {
		// if previously built then return the result
		if( lastBuild == null ) {
			// Just run the Builder.build(). The code in build() should call setLastBuild()
			build();
		}
		// If build does not call setLastBuild, or builds null, this returns null and every call
		// rebuilds.
		return lastBuild;
	}

}
