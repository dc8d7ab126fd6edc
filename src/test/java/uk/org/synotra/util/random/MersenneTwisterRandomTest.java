package uk.org.synotra.util.random;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MersenneTwisterRandomTest
{

    @Test
    public void testReseedAndTopBits()
    {
        MersenneTwisterRandom random = new MersenneTwisterRandom();
        // Reseeding replaces the constructor's seed, so the expected outputs depend only on 5489.
        random.setSeed( 5489 );
        int last = 0;
        for( int i = 0; i < 10000; i++ )
            last = random.nextInt();
        // The 10000th output of the reference generator seeded with 5489.
        assertEquals( (int) 4123659995L, last );

        // Reseeding mid-stream starts over; nextInt(2^30) takes the top 30 bits of 3499211612.
        random.setSeed( 5489 );
        assertEquals( (int) ( 3499211612L >>> 2 ), random.nextInt( 1 << 30 ) );
    }

}
