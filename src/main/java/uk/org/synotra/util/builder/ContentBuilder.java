package uk.org.synotra.util.builder;

import javax.annotation.Nonnull;

/**
 * Interface for {@link Builder}s with content
 * <p>
 * @param <D>
 */
public interface ContentBuilder<D>
	extends LastBuilder<D>
{

	/**
	 * Add a new {@link Builder} to this {@link ContentBuilder}
	 * <p>
	 * @param builder
	 * <p>
	 * @return builder for chaining
	 */
	@Nonnull
	public ContentBuilder<D> add( @Nonnull Builder builder );

}
