package uk.org.synotra.util.collections.set;

import java.util.Set;

/**
 * A {@link Set} that is safe to use from several threads.
 */
public interface ConcurrentSet<E>
        extends Set<E>
{

    /**
     * Add the element only if it's not already set.
     * <p>
     * @param e The element to add if not already set
     * @return True if the element was added
     */
    boolean addIfAbsent( E e );

}
