/*
 * Adds editing to the combo model: every change takes the write lock, edits the shared list and
 * then reports the same range as a ListDataEvent, which the base class passes to listeners on the
 * Swing thread. An optional size cap keeps only the newest entries by dropping from the front
 * after an append or insert. The MutableComboBoxModel methods only forward to the generic add and
 * remove methods, so both routes report changes in the same way.
 */
package uk.org.synotra.swing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;

import net.jcip.annotations.ThreadSafe;

/**
 * A mutable ListComboModel
 *
 * @param <T> The type for data in the combobox
 */
@ThreadSafe
public class ModifiableListComboModel<T> extends ListComboModel<T>
	implements MutableComboBoxModel
{

    /**
     * Zero means there is no cap; a positive value is the most items kept.
     */
    private int maxSize = 0;

    public ModifiableListComboModel() {
        this( new ArrayList<T>(), 0 );
    }

    public ModifiableListComboModel( List<T> list ) {
        this( list, 0 );
    }

    /**
     * The given list is kept as the model's own storage, not copied, so it must support add and
     * remove; a null list becomes a new empty ArrayList in the base class. The cap is stored as
     * given and is not applied to the initial data.
     */
    public ModifiableListComboModel( List<T> list, int maxSize ) {
        super( list );
        this.maxSize = maxSize;
    }

    public ModifiableListComboModel( int maxSize ) {
        this( new ArrayList<T>(), maxSize );
    }

    public int getMaxSize() {
        readLock().lock();
        try {
            return maxSize;
        } finally {
            readLock().unlock();
        }
    }

    public void setMaxSize( int maxSize ) {
        writeLock().lock();
        try {
            // Negative caps are stored as zero, which turns the cap off.
            this.maxSize = Math.max( 0, maxSize );

            if ( maxSize > 0 && list.size() > maxSize ) {
                // Items 0 up to this index minus one are the oldest ones being dropped. For
                // example 5 items and a cap of 3 give 2, so two items leave the front and one
                // event covers 0..1.
                int firstSafeIndex = list.size() - maxSize;
                while ( list.size() > maxSize ) {
                    list.remove( 0 );
                }

                intervalRemoved( new ListDataEvent( this, ListDataEvent.INTERVAL_REMOVED, 0, firstSafeIndex - 1 ) );
            }
        } finally {
            writeLock().unlock();
        }
    }

    public void clear() {
        writeLock().lock();
        try {
            if ( list != null && !list.isEmpty() ) {
                // The size is read before clearing because the event must name the old range
                // 0..size-1.
                int size = list.size();
                list.clear();
                intervalRemoved( new ListDataEvent( this, ListDataEvent.INTERVAL_REMOVED, 0, size - 1 ) );
            }
        } finally {
            writeLock().unlock();
        }
    }

    public boolean add( T v ) {
        writeLock().lock();
        try {
            boolean ret = list.add( v );

            if ( ret ) {
                int index = list.size() - 1;
                intervalAdded( new ListDataEvent( this, ListDataEvent.INTERVAL_ADDED, index, index ) );

                // Only one item can be over the cap here, since every append rechecks it. With a
                // cap of 3 and items a, b, c, adding d first reports d at index 3, then removes a
                // and reports index 0.
                if ( maxSize > 0 && list.size() > maxSize ) {
                    remove( 0 );
                }
            }

            return ret;
        } finally {
            writeLock().unlock();
        }
    }

    public void add( int index, T v ) {
        writeLock().lock();
        try {
            list.add( index, v );
            intervalAdded( new ListDataEvent( this, ListDataEvent.INTERVAL_ADDED, index, index ) );
            if ( maxSize > 0 && list.size() > maxSize ) {
                remove( 0 );
            }
        } finally {
            writeLock().unlock();
        }
    }

    public boolean addAll( Collection<? extends T> c ) {
        boolean ret = false;
        // Each element takes the lock on its own, so other threads may change the list between
        // elements; the result is true if any element was added.
        for ( T v : c ) {
            ret |= add( v );
        }

        return ret;
    }

    public boolean remove( Object v ) {
        writeLock().lock();
        try {
            // The index is looked up before removal because afterwards the item is gone; both
            // calls use the first equal item.
            int index = list.indexOf( v );
            boolean ret = list.remove( v );
            if ( ret ) {
                intervalRemoved( new ListDataEvent( this, ListDataEvent.INTERVAL_REMOVED, index, index ) );
            }
            return ret;
        } finally {
            writeLock().unlock();
        }
    }

    public Object remove( int index ) {
        writeLock().lock();
        try {
            Object o = list.remove( index );
            intervalRemoved( new ListDataEvent( this, ListDataEvent.INTERVAL_REMOVED, index, index ) );
            return o;
        } finally {
            writeLock().unlock();
        }
    }

    @Override
    public void addElement( Object obj ) {
        add( (T) obj );
    }

    @Override
    public void removeElement( Object obj ) {
        remove( obj );
    }

    @Override
    public void insertElementAt( Object obj, int index ) {
        add( index, (T) obj );
    }

    @Override
    public void removeElementAt( int index ) {
        remove( index );
    }

}
