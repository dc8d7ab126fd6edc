package uk.org.synotra.util.builder.impl;

import uk.org.synotra.util.builder.Builder;

/**
 * A {@link Builder} that proxies the build method to an internal builder
 * <p>
 * @param <D>
 */
public class BuilderWrapper<D>
	implements Builder<D>
{

	/**
	 * Final: the delegate is fixed for the wrapper's lifetime.
	 */
	private final Builder<D> builder;

	public BuilderWrapper( Builder<D> builder ) {
		this.builder = builder;
	}

	@SuppressWarnings("unchecked")
	protected final <T extends Builder<D>> T getBuilder() {
		return (T) builder;
	}

	@Override
	public D build() {
		return builder.build();
	}
}
