package uk.org.synotra.util.builder;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A {@link Builder} that keeps a reference to the last time {@link #build() build()} was invoked.
 * <p>
 * @param <T>
 */
public interface LastBuilder<T>
	extends Builder<T>
{

	/**
	 * Return the last build result, returns null if never been built
	 * <p>
	 * @return component
	 */
	@Nullable
	public T getLastBuild();

	/**
	 * Build the component but if this has been built previously then the same instance is returned rather than rebuild.
	 * <p>
	 * This is useful for wrappers where the data structure may not be mutable after built.
	 * <p>
	 * @return component
	 */
	@Nonnull
	public T buildIfNeeded();

}
