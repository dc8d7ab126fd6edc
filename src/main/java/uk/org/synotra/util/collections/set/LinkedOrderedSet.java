/*
 * Keeps key/value entries in a doubly linked list where each entry records the key it was placed
 * before or after. Public methods forward to protected *Impl methods, and every insertion and
 * removal runs through insertEntryImpl and removeEntryImpl, which then call the entryInserted and
 * entryRemoved hooks. Subclasses can override these hooks to keep extra indexes in step with the
 * list. An entry's owner field marks whether it is currently linked into this set. reorder
 * detaches all entries and re-places each one by its stored anchor key. Lookups are linear scans
 * from the head.
 */
package uk.org.synotra.util.collections.set;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class LinkedOrderedSet<K, V>
        implements OrderedSet<K, V>
{

    /**
     * Both are null when the set is empty, and otherwise they point at the ends of the chain;
     * isEmpty tests head alone.
     */
    protected OSEntry<K, V> head;
    protected OSEntry<K, V> tail;

    public LinkedOrderedSet()
    {
    }

    public Iterator<V> iterator()
    {
        // The iterator follows live next links, so it sees later changes to the list, and it does
        // not support removal.
        return new ForwardIterator<V>( head );
    }

    public Iterator<V> reversedIterator()
    {
        return new ReversedIterator<V>( tail );
    }

    public final boolean isEmpty()
    {
        return (head == null);
    }

    public Entry<K, V> findHead()
    {
        return head;
    }

    public Entry<K, V> findTail()
    {
        return tail;
    }

    public V get( K key )
    {
        return getImpl( key );
    }

    public V remove( K key )
    {
        return removeImpl( key );
    }

    public Entry<K, V> findEntry( K key )
    {
        return findEntryImpl( key );
    }

    public int indexOf( K key )
    {
        return indexOfImpl( key );
    }

    /**
     * The new entry has no owner and is not linked, so insertEntry will accept it.
     */
    public final Entry<K, V> createEntry( K before, K after, K key, V value )
    {
        return new OSEntry<K, V>( before, after, key, value );
    }

    public void append( K key, V value )
    {
        appendImpl( key, value );
    }

    /**
     * The before key wins when both anchors are given. If both are null, the call becomes
     * addAfter(null, ...), and the entry is appended at the tail.
     */
    public final void add( K before, K after, K key, V value )
    {
        if( before != null ) {
            addBefore( before, key, value );
        }
        else {
            addAfter( after, key, value );
        }
    }

    public void addBefore( K before, K key, V value )
    {
        // The anchor is stored on the entry as well as used now, so reorder can put the entry back
        // in the same place later.
        addBeforeImpl( before, new OSEntry<K, V>( before, null, key, value ) );
    }

    public void addAfter( K after, K key, V value )
    {
        addAfterImpl( after, new OSEntry<K, V>( null, after, key, value ) );
    }

    public void insertEntry( Entry<K, V> prev, Entry<K, V> next, Entry<K, V> entry )
    {
        // Entries that did not come from this class are ignored without any error.
        if( entry == null ||
            !(entry instanceof OSEntry) ||
            !(prev == null || prev instanceof OSEntry) ||
            !(next == null || next instanceof OSEntry) ) {
            return;
        }
        insertEntryImpl( (OSEntry<K, V>) prev, (OSEntry<K, V>) next, (OSEntry<K, V>) entry );
    }

    public void removeEntry( Entry<K, V> entry )
    {
        if( entry == null || !(entry instanceof OSEntry) ) {
            return;
        }
        removeEntryImpl( (OSEntry<K, V>) entry );
    }

    public void clear()
    {
        clearImpl();
    }

    public void reorder()
    {
        reorderImpl();
    }

    protected final V getImpl( K key )
    {
        OSEntry<K, V> entry = findEntryImpl( key );
        return entry == null ? null : entry.getValue();
    }

    protected final V removeImpl( K key )
    {
        OSEntry<K, V> entry = findEntryImpl( key );
        // An absent key gives a null entry, which removeEntryImpl ignores, so the method returns
        // null and nothing changes.
        removeEntryImpl( entry );
        return entry == null ? null : entry.getValue();
    }

    protected OSEntry<K, V> findEntryImpl( K key )
    {
        if( key == null ) {
            return null;
        }
        // The scan starts at the head and returns the first match, so if a key appears twice the
        // earlier entry wins.
        for( OSEntry<K, V> e = head; e != null; e = e.getNext() ) {
            if( key.equals( e.getKey() ) ) {
                return e;
            }
        }
        return null;
    }

    protected int indexOfImpl( K key )
    {
        if( key == null ) {
            return -1;
        }
        // Indexes are zero-based from the head: in the list A, B, C, indexOf(C) counts 0, 1, 2 and
        // returns 2, while a missing key returns -1.
        int idx = 0;
        for( OSEntry<K, V> e = head; e != null; e = e.getNext(), idx++ ) {
            if( key.equals( e.getKey() ) ) {
                return idx;
            }
        }
        return -1;
    }

    protected final void appendImpl( K key, V value )
    {
        // Both anchors are null, so during reorder this entry goes through addAfterImpl(null) and
        // lands at the tail again.
        insertEntryImpl( tail, null, new OSEntry<K, V>( null, null, key, value ) );
    }

    protected final void addBeforeImpl( K before, OSEntry<K, V> entry )
    {
        OSEntry<K, V> prev = null;
        // If the anchor key is null or not found, the entry goes in front of the current head. For
        // example, in the list A, B, adding before the missing key Z gives N, A, B.
        OSEntry<K, V> next = findEntryImpl( before );
        if( next == null ) {
            next = head;
        }
        if( next != null ) {
            prev = next.getPrev();
        }
        insertEntryImpl( prev, next, entry );
    }

    protected final void addAfterImpl( K after, OSEntry<K, V> entry )
    {
        // If the anchor key is null or not found, the entry goes after the current tail, which is
        // the same as appending.
        OSEntry<K, V> prev = findEntryImpl( after );
        OSEntry<K, V> next = null;
        if( prev == null ) {
            prev = tail;
        }
        if( prev != null ) {
            next = prev.getNext();
        }
        insertEntryImpl( prev, next, entry );
    }

    protected final void insertEntryImpl( OSEntry<K, V> prev, OSEntry<K, V> next, OSEntry<K, V> entry )
    {
        // An entry that already has an owner, in this set or in another one, is left untouched.
        if( entry == null || entry.isInList() ) {
            return;
        }
        // A null prev means insert at the head: any next passed in is replaced by the old head.
        // For the empty list, both branches run, and head and tail both become the entry.
        if( prev == null ) {
            if( head != null ) {
                head.setPrev( entry );
            }
            next = head;
            head = entry;
        }
        else {
            prev.setNext( entry );
        }
        // In the same way, a null next means insert at the tail, and prev becomes the old tail.
        if( next == null ) {
            if( tail != null ) {
                tail.setNext( entry );
            }
            prev = tail;
            tail = entry;
        }
        else {
            next.setPrev( entry );
        }
        entry.setPrev( prev );
        entry.setNext( next );
        // The hook runs last, once all links are in place; it sets the owner, which isInList then
        // reports.
        entryInserted( entry );
    }

    /**
     * Called whenever an entry has been inserted into the list. Derived classes can override this method and insert it
     * into any other data structures. If this is done then the derived class must always call super.entryInserted(entry)
     * <p>
     * @param entry The entry inserted into the list
     */
    protected void entryInserted( OSEntry<K, V> entry )
    {
        entry.setSet( this );
    }

    protected final void removeEntryImpl( OSEntry<K, V> entry )
    {
        // The owner check makes sure an entry is only ever unlinked from the set that holds it.
        if( entry == null || !entry.isInList() || !this.equals( entry.getSet() ) ) {
            return;
        }
        OSEntry<K, V> prev = entry.getPrev();
        OSEntry<K, V> next = entry.getNext();
        // An entry with no prev is the head and one with no next is the tail, so the ends move
        // inward. For a single entry, both head and tail become null.
        if( prev == null ) {
            head = head.getNext();
        }
        else {
            prev.setNext( next );
        }
        if( next == null ) {
            tail = tail.getPrev();
        }
        else {
            next.setPrev( prev );
        }
        // The removed entry keeps its own prev and next links; only its owner is cleared, by the
        // hook.
        entryRemoved( entry );
    }

    /**
     * Called whenever an Entry has been removed from the list. Derived classes can override this method and remove it
     * from any other data structures. If this is done then the derived class must always call
     * <code>super.entryRemoved( entry )</code>
     * <p>
     * @param entry The entry removed from the list
     */
    protected void entryRemoved( OSEntry<K, V> entry )
    {
        entry.setSet( null );
    }

    protected final void clearImpl()
    {
        // Each entry loses its owner, so it is detached and can be relinked; its links stay for
        // reorder to walk.
        for( OSEntry<K, V> e = head; e != null; e = e.getNext() ) {
            // Owners are cleared directly, without the entryRemoved hook, so subclasses reset
            // their own indexes in clear and reorder.
            e.setSet( null );
        }
        head = null;
        tail = null;
    }

    protected final void reorderImpl()
    {
        // Store head & start clearing
        OSEntry<K, V> entry = head;
        // clearImpl keeps each entry's links, so the saved head can still be used to walk the old
        // order. Anchors are looked up only among the entries re-added so far. For example, with
        // B(before A) followed by A(after null), B finds no A, so it becomes the only entry, and
        // then A is added after the tail, which gives B, A again.
        clearImpl();
        // And now re-add
        while( entry != null ) {
            // The old successor has to be read first, because inserting the entry overwrites its
            // links.
            OSEntry<K, V> next = entry.getNext();
            entry.setPrev( null );
            entry.setNext( null );
            if( entry.getBefore() != null ) {
                addBeforeImpl( entry.getBefore(), entry );
            }
            else {
                addAfterImpl( entry.getAfter(), entry );
            }
            entry = next;
        }
    }

    protected class OSEntry<K, V>
            implements Entry<K, V>
    {

        private K key;
        private K before;
        private K after;
        private V value;
        private OSEntry<K, V> next;
        private OSEntry<K, V> prev;
        private OrderedSet set;

        public OSEntry( K before, K after, K key, V value )
        {
            this.before = before;
            this.after = after;
            this.key = key;
            this.value = value;
        }

        public boolean isInList()
        {
            // The head and the tail lack a neighbour, so only the owner tells.
            return set != null;
        }

        public K getKey()
        {
            return key;
        }

        public V getValue()
        {
            return value;
        }

        public OSEntry<K, V> getNext()
        {
            return next;
        }

        public void setNext( OSEntry<K, V> next )
        {
            this.next = next;
        }

        public OSEntry<K, V> getPrev()
        {
            return prev;
        }

        public void setPrev( OSEntry<K, V> prev )
        {
            this.prev = prev;
        }

        public OrderedSet getSet()
        {
            return set;
        }

        public void setSet( OrderedSet set )
        {
            this.set = set;
        }

        public K getBefore()
        {
            return before;
        }

        public K getAfter()
        {
            return after;
        }

        /**
         * The hash is built from the key and the two anchors only, matching equals, so the value,
         * links and owner do not affect it.
         */
        @Override
        public int hashCode()
        {
            int h = 1;
            if( before != null ) {
                h = h ^ before.hashCode();
            }
            if( after != null ) {
                h = h ^ after.hashCode();
            }
            h = h ^ key.hashCode();
            return h;
        }

        @Override
        public boolean equals( Object o )
        {
            if( o == null || !(o instanceof OSEntry) ) {
                return false;
            }
            OSEntry k = (OSEntry) o;
            boolean f = true;
            // Two entries with the same key and anchors are equal even if their values differ.
            f &= before == null ? (k.before == null) : before.equals( k.before );
            f &= after == null ? (k.after == null) : after.equals( k.after );
            f &= key.equals( k.key );
            return f;
        }

    }

    /**
     * The iterator walks from the starting entry along next links, reading each link only when it
     * advances.
     */
    private class ForwardIterator<V>
            implements Iterator<V>
    {

        OSEntry<K, V> e;

        public ForwardIterator( OSEntry<K, V> head )
        {
            e = head;
        }

        public boolean hasNext()
        {
            return e != null;
        }

        public V next()
        {
            if( e == null ) {
                throw new NoSuchElementException();
            }
            V val = e.getValue();
            e = e.getNext();
            return val;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Mirrors ForwardIterator, but walks from the tail toward the head along prev links.
     */
    private class ReversedIterator<V>
            implements Iterator<V>
    {

        OSEntry<K, V> e;

        public ReversedIterator( OSEntry<K, V> tail )
        {
            e = tail;
        }

        public boolean hasNext()
        {
            return e != null;
        }

        public V next()
        {
            if( e == null ) {
                throw new NoSuchElementException();
            }
            V val = e.getValue();
            e = e.getPrev();
            return val;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }

    }

}
