package uk.org.synotra.util.collections.map;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * A Timestamp which combines time and a {@link java.util.concurrent.TimeUnit}
 * <p>
 * This is used within {@link TimestampedHashMap} to allow for fine granual timestamps
 */
public class Timestamp
        implements Comparable<Timestamp>, Serializable
{

    static final long serialVersionUID = -5822197440875199087L;

    private long timeStamp;
    private TimeUnit timeUnit;

    public Timestamp()
    {
    }

    public Timestamp( long timeStamp, TimeUnit timeUnit )
    {
        setTimeStamp( timeStamp );
        setTimeUnit( timeUnit );
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp( long timeStamp )
    {
        this.timeStamp = timeStamp;
    }

    public TimeUnit getTimeUnit()
    {
        return timeUnit;
    }

    public void setTimeUnit( TimeUnit timeUnit )
    {
        this.timeUnit = timeUnit;
    }

    public final boolean before( long t )
    {
        // A bare long is read as milliseconds.
        return before( t, TimeUnit.MILLISECONDS );
    }

    public final boolean before( long t, TimeUnit u )
    {
        // t is converted into this timestamp's unit before comparing. TimeUnit.convert truncates,
        // so 1999 ms against a seconds stamp becomes 1, and it saturates at Long.MIN_VALUE or
        // Long.MAX_VALUE on overflow.
        return getTimeStamp() < getTimeUnit().convert( t, u );
    }

    public final boolean after( long t )
    {
        return after( t, TimeUnit.MILLISECONDS );
    }

    public final boolean after( long t, TimeUnit u )
    {
        return getTimeStamp() > getTimeUnit().convert( t, u );
    }

    public final boolean between( long start, long end )
    {
        return between( start, end, TimeUnit.MILLISECONDS );
    }

    public final boolean between( long start, long end, TimeUnit unit )
    {
        return between( start, unit, end, unit );
    }

    public final boolean between( long start,
                                  TimeUnit startUnit,
                                  long end,
                                  TimeUnit endUnit
    )
    {
        // Both ends are exclusive, so a timestamp equal to start or end is not between them.
        return after( start, startUnit ) && before( end, endUnit );
    }

    @Override
    public int compareTo( Timestamp t )
    {
        // Both are converted to the finer of the two units, so 5 s and 5000 ms compare equal
        TimeUnit unit = getTimeUnit().compareTo( t.getTimeUnit() ) < 0 ? getTimeUnit() : t.getTimeUnit();
        // Compare the longs directly, as their difference may not fit in an int
        long t1 = unit.convert( getTimeStamp(), getTimeUnit() );
        long t2 = unit.convert( t.getTimeStamp(), t.getTimeUnit() );
        // Only the sign of the result matters.
        return t1 == t2 ? 0 : ( t1 < t2 ? Integer.MIN_VALUE : Integer.MAX_VALUE );
    }

}
