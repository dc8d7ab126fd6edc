/*
 * Declares a Map keyed by Timestamp with convenience overloads. It offers single-point put and get
 * by a long (with or without an explicit TimeUnit), by Date or by Calendar, and range queries that
 * return either the matching values or the matching entries. A map-wide TimeUnit is read and
 * changed through getTimeUnit and setTimeUnit. Implementations decide how unitless longs and range
 * bounds are interpreted.
 */
package uk.org.synotra.util.collections.map;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A Map which supports timestamps
 *
 * @param <E> Type of the values held within this map
 */
public interface TimestampedMap<E>
        extends Map<Timestamp, E>
{

    TimeUnit getTimeUnit();

    void setTimeUnit( TimeUnit unit );

    void put( long timestamp, E value );

    void put( long timestamp, TimeUnit unit, E value );

    void put( Date timestamp, E value );

    void put( Calendar timestamp, E value );

    E get( long timestamp );

    E get( long timestamp, TimeUnit unit );

    E get( Date timestamp );

    E get( Calendar timestamp );

    Collection<E> get( long start, long end );

    Collection<E> get( long start, long end, TimeUnit unit );

    Collection<E> get( long start, TimeUnit startUnit, long end, TimeUnit endUnit );

    Collection<E> get( Date start, Date end );

    Collection<E> get( Calendar start, Calendar end );

    Set<Entry<Timestamp, E>> entrySet( long start, long end );

    Set<Entry<Timestamp, E>> entrySet( long start, long end, TimeUnit unit );

    Set<Entry<Timestamp, E>> entrySet( long start, TimeUnit startUnit, long end, TimeUnit endUnit );

    Set<Entry<Timestamp, E>> entrySet( Date start, Date end );

    Set<Entry<Timestamp, E>> entrySet( Calendar start, Calendar end );

}
