/*
 * Tests three map types: DefaultMap, which falls back to a default value; StringEnumMap, which
 * accepts strings as enum keys in loose or exact matching; and TimestampedHashMap, which keys
 * values by time and answers range queries in a chosen time unit.
 */
package uk.org.synotra.util.collections.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

public class MapTest
{

    /**
     * GREEN's toString differs from its name, which lets the exact-mode test show that "green" is
     * refused even though it equals GREEN.toString().
     */
    enum Colour
    {
        DARK_RED,
        GREEN
        {
            @Override
            public String toString()
            {
                return "green";
            }
        }
    }

    @Test
    public void defaultMapReturnsItsDefaultForAMissingOrNullValue()
    {
        Map<String, String> inner = new HashMap<>();
        // DefaultMap writes through to the wrapped map, as the check on inner shows.
        DefaultMap<String, String> map = new DefaultMap<>( inner );
        map.put( "a", "x" );
        map.put( "b", null );
        Assert.assertEquals( "x", inner.get( "a" ) );
        Assert.assertEquals( "x", map.get( "a", "d" ) );
        // A key stored with a null value gets the default, just like an absent key.
        Assert.assertEquals( "d", map.get( "b", "d" ) );
        Assert.assertEquals( "d", map.get( "c", "d" ) );
    }

    @Test
    public void stringEnumMapTakesStringKeys()
    {
        // The true flag makes keys match loosely: case, surrounding spaces and doubled spaces are
        // ignored, so " dark  red " finds DARK_RED and "Green" finds GREEN.
        StringEnumMap<Colour, Integer> map = new StringEnumMap<>( Colour.GREEN, true );
        map.put( " dark  red ", 1 );
        map.put( "green", 2 );
        Assert.assertEquals( Integer.valueOf( 1 ), map.get( Colour.DARK_RED ) );
        Assert.assertEquals( Integer.valueOf( 2 ), map.get( "Green" ) );
        Assert.assertTrue( map.containsKey( "GREEN" ) );
        Assert.assertEquals( Integer.valueOf( 2 ), map.remove( "green" ) );

        // Without the flag only the exact constant name is accepted, and any other string throws
        // IllegalArgumentException rather than returning null.
        StringEnumMap<Colour, Integer> exact = new StringEnumMap<>( Colour.DARK_RED );
        exact.put( "GREEN", 3 );
        Assert.assertEquals( Integer.valueOf( 3 ), exact.get( Colour.GREEN ) );
        try
        {
            exact.get( "green" );
            Assert.fail();
        }
        catch( IllegalArgumentException e )
        {
        }
    }

    @Test
    public void timestampedHashMapRangeQueriesExcludeBothEnds()
    {
        TimestampedHashMap<String> map = new TimestampedHashMap<>();
        map.put( 1000, "a" );
        map.put( 2000, "b" );
        map.put( 3000, "c" );
        // Both bounds are exclusive: between 1000 and 3000 ms only the entry at 2000 is returned.
        Assert.assertEquals( Arrays.asList( "b" ), map.get( 1000, 3000 ) );
        // The bounds are converted from seconds to milliseconds, 0 to 4000, so all three entries
        // fall inside.
        Assert.assertEquals( Arrays.asList( "a", "b", "c" ), map.get( 0, 4, TimeUnit.SECONDS ) );
        // Date bounds 999 and 2001 ms take in the entries at 1000 and 2000.
        Assert.assertEquals( Arrays.asList( "a", "b" ), map.get( new Date( 999 ), new Date( 2001 ) ) );
        // entrySet uses the same exclusive range; 1500 to 2500 holds only the entry at 2000.
        Assert.assertEquals( 1, map.entrySet( 1500, 2500 ).size() );
    }

    @Test
    public void timestampedHashMapFindsADateInAnotherUnit()
    {
        // Keys are held in seconds: the Date at 5000 ms is stored as 5 and the Calendar at 7000 ms
        // as 7.
        TimestampedHashMap<String> map = new TimestampedHashMap<>( TimeUnit.SECONDS );
        map.put( new Date( 5000 ), "date" );
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( 7000 );
        map.put( calendar, "calendar" );
        Assert.assertEquals( "date", map.get( new Date( 5000 ) ) );
        Assert.assertEquals( "calendar", map.get( calendar ) );
        // Asking for 5 seconds finds the Date entry, which shows the Date key was stored as 5 in
        // the map's unit.
        Assert.assertEquals( "date", map.get( 5, TimeUnit.SECONDS ) );
    }

    @Test
    public void stringEnumMapCopiesAnyMap()
    {
        Map<Colour, Integer> inner = new HashMap<>();
        Assert.assertTrue( new StringEnumMap<>( Colour.GREEN, inner ).isEmpty() );
        inner.put( Colour.GREEN, 2 );
        Assert.assertEquals( Integer.valueOf( 2 ), new StringEnumMap<>( Colour.DARK_RED, inner ).get( "GREEN" ) );
    }

    @Test
    public void timestampedHashMapOrdersKeysAcrossUnits()
    {
        TimestampedHashMap<String> map = new TimestampedHashMap<>( 2 );
        map.put( 3, TimeUnit.SECONDS, "3s" );
        map.put( 1500, TimeUnit.MILLISECONDS, "1.5s" );
        map.put( 2000, TimeUnit.MILLISECONDS, "2s" );
        // Values come back in time order, not insertion order, and with constructor argument 2
        // only two of the three entries remain.
        Assert.assertEquals( Arrays.asList( "2s", "3s" ), new ArrayList<>( map.values() ) );
        // A bare long is read as milliseconds here, so 3000 finds the entry stored as 3 seconds.
        Assert.assertEquals( "3s", map.get( 3000L ) );
        map.setTimeUnit( TimeUnit.MINUTES );
        // In minutes, 2000 and 3000 ms both become minute 0, so only "3s" remains.
        Assert.assertEquals( Arrays.asList( "3s" ), new ArrayList<>( map.values() ) );
    }

}
