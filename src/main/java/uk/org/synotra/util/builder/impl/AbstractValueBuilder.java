package uk.org.synotra.util.builder.impl;

import uk.org.synotra.util.builder.FormatBuilder;

/**
 * Abstract {@link Builder} that allows a value to be stored in a member property and support the wrapping of an instance of that value into a {@link Builder}
 * when set.
 * <p>
 * @param <B>
 * @param <D>
 */
public abstract class AbstractValueBuilder<B extends AbstractLastBuilder<B, D>, D>
	extends AbstractLastBuilder<B, D>
{

	private FormatBuilder value;

	/**
	 * Set the value to be a constant of the specified {@link String}
	 * <p>
	 * @param value
	 * <p>
	 * @return this {@link Builder} for chaining
	 */
	public final B setValue( String value ) {
		// The string becomes the format, so any '%' in it is read as a format specifier when
		// built.
		return setValue( new FormatBuilder( value ) );
	}

	/**
	 * Set the {@link Builder}.
	 * <p>
	 * @param value
	 * <p>
	 * @return this {@link Builder} instance for method chaining
	 */
	public final B setValue( FormatBuilder value ) {
		// Cached result is cleared so the next buildIfNeeded rebuilds.
		resetLastBuild();
		this.value = value;
		return getThis();
	}

	protected final FormatBuilder getValue() {
		return value;
	}

}
