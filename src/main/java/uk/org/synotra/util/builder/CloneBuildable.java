package uk.org.synotra.util.builder;

/**
 * Represents a component which can create a builder which will produce an identical instance on a {@link Builder#build() build()}. In other words it
 * allows the clone of this buildable or returns a consumer of the buildable identical to this one.
 * The typical implementation is for the object to provide a builder that will produce the component. This means most object will implement this as
 * <pre><code>
 * public MyBuilder cloneBuilder() {
 *    return new MyBuilder(this);
 * }
 * </code></pre>
 * assuming that the object knows about its builder and the builder can initialise its data from the component.
 * It must be stressed that the {@link Builder} that is returned must be identical to this buildable. In other words calling {@link
 * Builder#build() build() } on the builder will return an identical instance, even where the instance is mutable.
 * <p>
 * @param <B> The {@link Builder} type
 * @param <T> The type of component that the builder will produce
 */
public interface CloneBuildable<B extends Builder<T>, T>
{

    /**
     * Create a new {@link Builder}. The builder will be configured so that when {@link Builder#build() } is invoked an instance will be returned which is
     * functionally identical to this {@link CloneBuildable}. Modifying either the builder or the {@link CloneBuildable} will have no effect on the other.
     *
     * @return a {@link Builder}
     */
    B cloneBuilder();

}
