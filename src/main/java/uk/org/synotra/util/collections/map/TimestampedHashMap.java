/*
 * Keeps values in a TreeMap ordered by Timestamp keys, so iteration runs from the earliest time to
 * the latest. A positive size limit can cap the map, and the earliest entry is dropped when it is
 * exceeded. The Date, Calendar and plain-long overloads of put, get and entrySet all reduce to the
 * Timestamp-based versions. Range lookups scan every entry and keep those whose key lies strictly
 * between the two bounds.
 */
package uk.org.synotra.util.collections.map;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Define a Map that supports timestamps for each entry.
 *
 * @param <E> Type of elements held within this map
 */
public class TimestampedHashMap<E>
        extends TreeMap<Timestamp, E>
        implements TimestampedMap<E>
{

    static final long serialVersionUID = -7193127234818772335L;

    private TimeUnit timeUnit;
    /**
     * Zero or less means no limit. Above zero, put and setMaxSize evict the earliest entries to
     * stay within it.
     */
    private int maxSize;

    public TimestampedHashMap()
    {
        // No size limit, with milliseconds as the map's unit.
        this( 0, TimeUnit.MILLISECONDS );
    }

    public TimestampedHashMap( TimeUnit unit )
    {
        this( 0, unit );
    }

    public TimestampedHashMap( int maxSize )
    {
        this( maxSize, TimeUnit.MILLISECONDS );
    }

    public TimestampedHashMap( int maxSize, TimeUnit unit )
    {
        timeUnit = unit;
        this.maxSize = maxSize;
    }

    public int getMaxSize()
    {
        return maxSize;
    }

    public void setMaxSize( int maxSize )
    {
        this.maxSize = maxSize;
        // Lowering the limit below the current size trims at once, earliest first; with 5 entries,
        // setMaxSize(3) removes the two lowest keys.
        if( maxSize > 0 )
            while( size() > maxSize )
            {
                removeOldestEntry();
            }
    }

    @Override
    public TimeUnit getTimeUnit()
    {
        return timeUnit;
    }

    /**
     * Sets the new {@link java.util.concurrent.TimeUnit} for this map.
     * <p>
     * Setting the time unit will convert all existing keys to the new unit.
     *
     * @param unit TimeUnit
     */
    @Override
    public void setTimeUnit( TimeUnit unit )
    {
        // Set before the loop, because the loop reads this field for every conversion.
        timeUnit = unit;
        // Each key is rewritten to the new unit outside the tree and put back, oldest first.
        // Conversion truncates, so 1500 ms becomes 1 second, and distinct keys can end up with
        // equal values; these become one entry holding the newest value.
        List<Entry<Timestamp, E>> entries = new ArrayList<>( entrySet() );
        // Emptying the tree first means no key is altered while the TreeMap is still ordering by
        // it.
        clear();
        for( Entry<Timestamp, E> e : entries )
        {
            Timestamp t = e.getKey();
            TimeUnit oldUnit = t.getTimeUnit();
            t.setTimeStamp( timeUnit.convert( t.getTimeStamp(), oldUnit ) );
            t.setTimeUnit( timeUnit );
            // Calling super.put skips the size check, which is not needed because re-inserting can
            // only keep or lower the entry count.
            super.put( t, e.getValue() );
        }
    }

    @Override
    public final Set<Entry<Timestamp, E>> entrySet( Calendar start, Calendar end )
    {
        return entrySet( start.getTimeInMillis(), end.getTimeInMillis() );
    }

    @Override
    public final Set<Entry<Timestamp, E>> entrySet( Date start, Date end )
    {
        return entrySet( start.getTime(), end.getTime() );
    }

    @Override
    public final Set<Entry<Timestamp, E>> entrySet( long start, long end )
    {
        return entrySet( start, end, TimeUnit.MILLISECONDS );
    }

    @Override
    public final Set<Entry<Timestamp, E>> entrySet( long start, long end, TimeUnit unit )
    {
        return entrySet( start, unit, end, unit );
    }

    @Override
    public Set<Entry<Timestamp, E>> entrySet( long start,
                                              TimeUnit startUnit,
                                              long end,
                                              TimeUnit endUnit
    )
    {
        // A HashSet does not keep the key order, unlike the List built by the matching get range
        // method.
        Set<Entry<Timestamp, E>> ret = new HashSet<>();
        for( Entry<Timestamp, E> e : entrySet() )
        {
            // The bounds are strict at both ends, and each bound is converted into the key's own
            // unit with truncation. For example, take a key of 5 SECONDS: a start of 4999 ms
            // becomes 4 s, so it is after the start; an end of 5999 ms becomes 5 s, so it is not
            // before the end and the key is excluded.
            if( e.getKey().between( start, startUnit, end, endUnit ) )
            {
                ret.add( e );
            }
        }
        return ret;
    }

    @Override
    public final void put( Calendar timestamp, E value )
    {
        // The Calendar's milliseconds are converted into the map's unit and then stored through
        // put(long) in that unit; with SECONDS, 90500 ms becomes 90.
        put( getTimeUnit().convert( timestamp.getTimeInMillis(), TimeUnit.MILLISECONDS ), value );
    }

    @Override
    public final void put( Date timestamp, E value )
    {
        put( getTimeUnit().convert( timestamp.getTime(), TimeUnit.MILLISECONDS ), value );
    }

    @Override
    public final void put( long timestamp, E value )
    {
        put( timestamp, getTimeUnit(), value );
    }

    @Override
    public void put( long timestamp, TimeUnit unit, E value )
    {
        // The key keeps whatever unit the caller gave, and compareTo lets keys in different units
        // share one tree.
        put( new Timestamp( timestamp, unit ), value );
    }

    @Override
    public E put( Timestamp t, E value )
    {
        // Replacing the value of an equal key leaves the size unchanged, so nothing is evicted.
        // When the limit is exceeded, the earliest key goes, and that can be the key just added if
        // it is older than all the others.
        E ret = super.put( t, value );
        if( maxSize > 0 && size() > maxSize )
        {
            removeOldestEntry();
        }
        return ret;
    }

    /**
     * Removes the oldest entry in this map
     */
    public Map.Entry<Timestamp, E> removeOldestEntry()
    {
        // The entry set runs in ascending key order, so the first entry is the earliest. An empty
        // map returns null and removes nothing.
        Iterator<Map.Entry<Timestamp, E>> it = entrySet().iterator();
        Map.Entry<Timestamp, E> e = null;
        if( it.hasNext() )
        {
            e = it.next();
            it.remove();
        }
        return e;
    }

    @Override
    public final E get( Calendar timestamp )
    {
        return get( timestamp.getTimeInMillis() );
    }

    @Override
    public final E get( Date timestamp )
    {
        return get( timestamp.getTime() );
    }

    @Override
    public final E get( long timestamp )
    {
        // TreeMap lookup goes through compareTo, which compares the times in the finer unit.
        return get( getTimeUnit().convert( timestamp, TimeUnit.MILLISECONDS ), getTimeUnit() );
    }

    @Override
    public E get( long timestamp, TimeUnit unit )
    {
        // The lookup finds any stored key that compareTo treats as equal, even one stored in a
        // different unit.
        return get( new Timestamp( timestamp, unit ) );
    }

    @Override
    public final Collection<E> get( Calendar start, Calendar end )
    {
        return get( start.getTimeInMillis(), end.getTimeInMillis() );
    }

    @Override
    public final Collection<E> get( Date start, Date end )
    {
        return get( start.getTime(), end.getTime() );
    }

    @Override
    public final Collection<E> get( long start, long end )
    {
        return get( start, end, TimeUnit.MILLISECONDS );
    }

    @Override
    public final Collection<E> get( long start, long end, TimeUnit unit )
    {
        return get( start, unit, end, unit );
    }

    @Override
    public Collection<E> get( long start,
                              TimeUnit startUnit,
                              long end,
                              TimeUnit endUnit
    )
    {
        // Values are added in ascending key order, because the tree's entry set is walked in
        // order.
        List<E> ret = new ArrayList<>();
        for( Entry<Timestamp, E> e : entrySet() )
        {
            if( e.getKey().between( start, startUnit, end, endUnit ) )
            {
                ret.add( e.getValue() );
            }
        }
        return ret;
    }
}
