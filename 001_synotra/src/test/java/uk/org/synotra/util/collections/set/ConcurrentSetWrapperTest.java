package uk.org.synotra.util.collections.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class ConcurrentSetWrapperTest
{

    @Test
    public void testAddIfAbsent()
    {
        ConcurrentSet<String> set = new ConcurrentSetWrapper<>( new TreeSet<String>() );
        assertTrue( set.addIfAbsent( "b" ) );
        assertTrue( set.addIfAbsent( "a" ) );
        assertFalse( set.addIfAbsent( "a" ) );
        assertEquals( Arrays.asList( "a", "b" ), new ArrayList<>( set ) );
    }

}
