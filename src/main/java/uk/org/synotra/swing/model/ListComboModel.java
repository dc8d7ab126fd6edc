package uk.org.synotra.swing.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.jcip.annotations.ThreadSafe;

import uk.org.synotra.util.concurrent.ConcurrencySupport;

/**
 * A simple Model-View-Controller style combobox list model.
 * <p>
 * Access to the data is guarded by the read/write locks provided by {@link ConcurrencySupport}. Any change to the model is reported to the registered
 * {@link ListDataListener}s as a {@link ListDataEvent}, which is delivered on the Swing thread via {@link SwingUtilities#invokeLater(Runnable)}.
 *
 * @param <T> The type for data in the combobox
 */
@ThreadSafe
public class ListComboModel<T> extends ConcurrencySupport
	implements ComboBoxModel, ListDataListener
{

    private static final long serialVersionUID = 1239299388624023539L;

    /**
     * Selected item
     */
    private Object selected;

    /**
     * Data list
     */
    protected List<T> list;

    /**
     * Listeners
     */
    protected Set<ListDataListener> listeners = new HashSet<>();

    /**
     * Snapshot of the listener set, rebuilt under the write lock on every add or remove.
     * Notification sends events to this array instead of the live set, so listeners run outside
     * the lock and the set can change while a dispatch is pending.
     */
    private ListDataListener[] listenersCache = new ListDataListener[0];

    /**
     * Create an empty list
     */
    public ListComboModel() {
        // The cast selects the List constructor rather than the varargs one; setData then replaces
        // null with an empty ArrayList.
        this( (List<T>) null );
    }

    /**
     * Create a list of items
     *
     * @param list initial data.
     */
    public ListComboModel( T... list ) {
        // The array is copied into a new ArrayList, so a modifiable model can grow and shrink it.
        setData( list );
    }

    /**
     * Create a list from the data
     *
     * @param list initial data. Can be null.
     */
    @SuppressWarnings( "CollectionWithoutInitialCapacity" )
    public ListComboModel( List<T> list ) {
        setData( list );
    }

    /**
     * Set the data to be used. The listeners are notified of the change on the Swing thread.
     *
     * @param list new data.
     */
    public void setData( T... list ) {
        setData( new ArrayList<T>( Arrays.asList( list ) ) );
    }

    /**
     * Set the data to be used. The listeners are notified of the change on the Swing thread.
     *
     * @param list new data. If null an empty list is used.
     */
    @SuppressWarnings( "CollectionWithoutInitialCapacity" )
    public void setData( List<T> list ) {
        int oldSize = 0;
        int newSize = 0;

        writeLock().lock();
        try {
            oldSize = this.list == null ? 0 : this.list.size();
            // The caller's list is stored as given, not copied, so later changes the caller makes
            // to it are seen by the model without any event.
            this.list = list == null ? new ArrayList<T>() : list;
            newSize = this.list.size();
        } finally {
            writeLock().unlock();
        }

        // Events are sent after the lock is released, using the sizes taken under it. Shrinking
        // from 5 to 3 reports removal of 3..4, and growing from 2 to 5 reports addition of 2..4.
        if ( oldSize > newSize ) {
            intervalRemoved( new ListDataEvent( this, ListDataEvent.INTERVAL_REMOVED, newSize, oldSize - 1 ) );
        } else if ( oldSize < newSize ) {
            intervalAdded( new ListDataEvent( this, ListDataEvent.INTERVAL_ADDED, oldSize, newSize - 1 ) );
        }

        if ( Math.min( oldSize, newSize ) > 0 ) {
            // Reports the overlapping prefix as changed. Going from 5 items to 3 gives 0..2.
            contentsChanged( new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, 0, Math.min( oldSize, newSize ) - 1 ) );
        }
    }

    @Override
    public int getSize() {
        readLock().lock();
        try {
            return list == null ? 0 : list.size();
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public Object getElementAt( int index ) {
        readLock().lock();
        try {
            // An out-of-range index throws from List.get; unlike getSize, this assumes the list is
            // set.
            return list.get( index );
        } finally {
            readLock().unlock();
        }
    }

    public T get( int index ) {
        readLock().lock();
        try {
            return list.get( index );
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public void addListDataListener( ListDataListener l ) {
        writeLock().lock();
        try {
            listeners.add( l );
            // The listeners are held in a HashSet, so registering the same listener twice has no
            // effect, and the notification order is unspecified.
            listenersCache = listeners.toArray( new ListDataListener[listeners.size()] );
        } finally {
            writeLock().unlock();
        }
    }

    @Override
    public void removeListDataListener( ListDataListener l ) {
        writeLock().lock();
        try {
            listeners.remove( l );
            listenersCache = listeners.toArray( new ListDataListener[listeners.size()] );
        } finally {
            writeLock().unlock();
        }
    }

    private ListDataListener[] getListeners() {
        readLock().lock();
        try {
            // Returns the shared array itself, so callers must not modify it.
            return listenersCache;
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public void contentsChanged( final ListDataEvent e ) {
        // The listeners are fixed when the event is raised. A listener added before the queued
        // task runs does not get this event. Because the model is itself a ListDataListener, it
        // can also forward another model's events this way.
        final ListDataListener[] listeners = getListeners();
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                for ( ListDataListener l : listeners ) {
                    l.contentsChanged( e );
                }
            }
        } );
    }

    @Override
    public void intervalAdded( final ListDataEvent e ) {
        final ListDataListener[] listeners = getListeners();
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                for ( ListDataListener l : listeners ) {
                    l.intervalAdded( e );
                }
            }
        } );
    }

    @Override
    public void intervalRemoved( final ListDataEvent e ) {
        final ListDataListener[] listeners = getListeners();
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                for ( ListDataListener l : listeners ) {
                    l.intervalRemoved( e );
                }
            }
        } );
    }

    @Override
    public void setSelectedItem( Object anItem ) {
        writeLock().lock();
        try {
            // Any object is accepted, including null or one not in the list.
            selected = anItem;
        } finally {
            writeLock().unlock();
        }
        // As in DefaultComboBoxModel, the range -1..-1 tells a combo box that the selection changed.
        contentsChanged( new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, -1, -1 ) );
    }

    @Override
    public Object getSelectedItem() {
        readLock().lock();
        try {
            return selected;
        } finally {
            readLock().unlock();
        }
    }

    public int indexOf( T element ) {
        readLock().lock();
        try {
            return list.indexOf( element );
        } finally {
            readLock().unlock();
        }
    }

    public void contentsChanged( int index ) {
        readLock().lock();
        try {
            // An index outside the list is ignored without an event.
            if ( index >= 0 && index < list.size() ) {
                contentsChanged( new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, index, index ) );
            }
        } finally {
            readLock().unlock();
        }
    }

    public void contentsChanged( T element ) {
        readLock().lock();
        try {
            // Finds only the first element equal to the argument. If none matches, indexOf returns
            // -1 and nothing is sent.
            int index = list.indexOf( element );
            if ( index >= 0 && index < list.size() ) {
                contentsChanged( new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, index, index ) );
            }
        } finally {
            readLock().unlock();
        }
    }

}
