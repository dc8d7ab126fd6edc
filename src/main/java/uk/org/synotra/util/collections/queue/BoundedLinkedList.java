/*
 * A LinkedList that will not grow past a count fixed at construction, which defaults to
 * MAX_ELEMENTS. Once the limit is reached, the add-style methods throw
 * IllegalStateException("full"), while the offer-style methods return false instead.
 */
package uk.org.synotra.util.collections.queue;

import java.util.Collection;
import java.util.LinkedList;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * A bounded implementation of {@link java.util.LinkedList}
 * <p>
 * The default number of entries is set to {@link #MAX_ELEMENTS}
 */
@NotThreadSafe
public class BoundedLinkedList<E>
        extends LinkedList<E>
{
    static final long serialVersionUID = -2079073799559500572L;

    /**
     * Limit used by the constructors that take no size.
     */
    static final int MAX_ELEMENTS = 100000;

    private final int maxElements;

    public BoundedLinkedList()
    {
        this( MAX_ELEMENTS );
    }

    public BoundedLinkedList( final Collection<? extends E> elements )
    {
        this( MAX_ELEMENTS, elements );
    }

    public BoundedLinkedList( final int maxElements )
    {
        this.maxElements = maxElements;
    }

    public BoundedLinkedList( final int maxElements, final Collection<? extends E> elements )
    {
        this( maxElements );
        super.addAll( 0, elements );
    }

    @Override
    public boolean add( E x )
    {
        // The check runs before adding, so with a limit of 2 and 2 elements, the third add throws
        // and the list is left unchanged.
        if( size() >= maxElements )
            throw new IllegalStateException( "full" );
        return super.add( x );
    }

    @Override
    public void add( int index, E element )
    {
        if( size() >= maxElements )
            throw new IllegalStateException( "full" );
        super.add( index, element );
    }

    /**
     * With a limit of 5 and 3 elements, the remaining room is 2: adding 3 elements throws and none
     * are added, while exactly 2 would fit.
     */
    @Override
    public boolean addAll( int index, Collection<? extends E> c )
    {
        // addAll(Collection) comes here too. Nothing is added unless all of c fits.
        if( c.size() > remainingCapacity() )
            throw new IllegalStateException( "full" );
        return super.addAll( index, c );
    }

    @Override
    public void addFirst( E e )
    {
        // push comes here too.
        if( size() >= maxElements )
            throw new IllegalStateException( "full" );
        super.addFirst( e );
    }

    @Override
    public void addLast( E e )
    {
        if( size() >= maxElements )
            throw new IllegalStateException( "full" );
        super.addLast( e );
    }

    @Override
    public boolean offer( E e )
    {
        // Returns false rather than throwing, so a caller can test whether the element fitted.
        if( size() >= maxElements )
            return false;
        return super.offer( e );
    }

    @Override
    public boolean offerFirst( E e )
    {
        if( size() >= maxElements )
            return false;
        return super.offerFirst( e );
    }

    @Override
    public boolean offerLast( E e )
    {
        if( size() >= maxElements )
            return false;
        return super.offerLast( e );
    }

    public int remainingCapacity()
    {
        // The number of elements that still fit; zero when full.
        return maxElements - size();
    }

}
