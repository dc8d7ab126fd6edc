package uk.org.synotra.util.collections.set;

import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.NotThreadSafe;

/**
 * This extends a {@link LinkedOrderedSet} by maintaining a Map to the {@link Entry}'s. This will improve performance
 * of<br/>
 * <code>findEntry(key)</code> from <em>O(n)</em> to near <em>O(1)</em>.
 */
@NotThreadSafe
public class LinkedHashOrderedSet<K, V>
        extends LinkedOrderedSet<K, V>
{

    /**
     * This maps each key to its entry and is kept in step with the list through the entryInserted
     * and entryRemoved hooks, and emptied by clear and reorder. If a key is inserted twice, the
     * later entry replaces the earlier one here while both stay linked.
     */
    private Map<K, OSEntry<K, V>> map = new HashMap<>();

    public LinkedHashOrderedSet()
    {
        super();
    }

    @Override
    public void clear()
    {
        super.clear();
        map.clear();
    }

    @Override
    public void reorder()
    {
        // Anchors must be looked up among the entries re-added so far, as in the base class.
        map.clear();
        super.reorder();
    }

    @Override
    protected OSEntry<K, V> findEntryImpl( K key )
    {
        // A null key is never looked up, which matches the linear-scan behaviour in the base
        // class.
        if( key == null ) {
            return null;
        }
        return map.get( key );
    }

    @Override
    protected void entryInserted( OSEntry<K, V> entry )
    {
        // The super call runs first so the entry's owner is set before it becomes reachable
        // through the map.
        super.entryInserted( entry );
        map.put( entry.getKey(), entry );
    }

    @Override
    protected void entryRemoved( OSEntry<K, V> entry )
    {
        super.entryRemoved( entry );
        map.remove( entry.getKey() );
    }

}
