package uk.org.synotra.util.builder.impl;

import uk.org.synotra.util.builder.LastBuilder;

/**
 * A {@link LastBuilder} that proxies the build methods to an internal {@link LastBuilder}.
 * <p>
 * @param <D>
 */
public class LastBuilderWrapper<D>
	extends BuilderWrapper<D>
	implements LastBuilder<D>
{

	public LastBuilderWrapper( LastBuilder<D> builder ) {
		super( builder );
	}

	@Override
	public D getLastBuild() {
		// Cast holds because the constructor accepts only a LastBuilder.
		return ((LastBuilder<D>) getBuilder()).getLastBuild();
	}

	@Override
	public D buildIfNeeded() {
		return ((LastBuilder<D>) getBuilder()).buildIfNeeded();
	}

}
