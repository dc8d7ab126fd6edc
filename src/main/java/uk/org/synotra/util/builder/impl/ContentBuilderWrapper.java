package uk.org.synotra.util.builder.impl;

import uk.org.synotra.util.builder.Builder;
import uk.org.synotra.util.builder.ContentBuilder;

/**
 * A {@link ContentBuilder} that proxies the build and addition methods to an internal {@link ContentBuilder}.
 * <p>
 * @param <D>
 */
public class ContentBuilderWrapper<D>
	extends LastBuilderWrapper<D>
	implements ContentBuilder<D>
{

	public ContentBuilderWrapper( ContentBuilder<D> builder ) {
		super( builder );
	}

	@Override
	public ContentBuilder<D> add( Builder builder ) {
		// Raw use, since the delegate's add takes a raw Builder.
		ContentBuilder cb = getBuilder();
		cb.add( builder );
		// Returns the wrapper, not the delegate, so chained calls stay on the wrapper.
		return this;
	}

}
