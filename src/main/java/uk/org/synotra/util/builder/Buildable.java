package uk.org.synotra.util.builder;

/**
 * Represents a buildable component. This differs from {@link CloneBuildable} in that a Buildable will create a new
 * builder rather than a clone of a builder.
 * <p>
 * @param <B> The {@link Builder} type
 * @param <T> The type of component that the builder will produce
 */
public interface Buildable<B extends Builder<T>, T>
{

    /**
     * Create a new {@link Builder}. The builder will be configured so that when {@link Builder#build() } is invoked an instance
     * will be returned which is functionally identical to this Buildable. Modifying either the builder or the Buildable will have
     * no effect on the other.
     *
     * @return a {@link Builder}
     */
    B builder();

}
