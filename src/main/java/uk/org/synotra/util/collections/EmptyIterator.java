/*
 * An iterator that is always exhausted: hasNext is false, next throws NoSuchElementException, and
 * remove keeps Iterator's default.
 */
package uk.org.synotra.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An {@link Iterator} over nothing.
 */
public final class EmptyIterator<E>
    implements Iterator<E>
{

    @Override
    public boolean hasNext()
    {
        return false;
    }

    @Override
    public E next()
    {
        throw new NoSuchElementException();
    }

}
