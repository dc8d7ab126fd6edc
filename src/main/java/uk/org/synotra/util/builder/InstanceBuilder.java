/*
 * Wraps one fixed instance as a LastBuilder, so building hands back that same reference each time
 * rather than constructing anything; setInstance rejects null, so once set the instance stays
 * non-null and build and buildIfNeeded return it directly.
 */
package uk.org.synotra.util.builder;

public final class InstanceBuilder<T>
    implements LastBuilder<T> {

    private T instance;

    public InstanceBuilder() {
    }

    public InstanceBuilder(T instance) {
        setInstance( instance );
    }

    public T getInstance() {
        return instance;
    }

    public InstanceBuilder setInstance(T instance) {
        if (instance == null) {
            throw new NullPointerException();
        }
        this.instance = instance;
        return this;
    }

    @Override
    public T build() {
        // Only reached when the no-argument constructor was used and setInstance was never called.
        if (instance == null) {
            throw new IllegalArgumentException();
        }
        return instance;
    }

    @Override
    public T getLastBuild() {
        // Null until an instance is set, as LastBuilder promises.
        return instance;
    }

    @Override
    public T buildIfNeeded() {
        return build();
    }

}
