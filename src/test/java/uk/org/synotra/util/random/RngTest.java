/*
 * Runs the shared bucket-count test once on java.util.Random and once on MersenneTwisterRandom.
 */
package uk.org.synotra.util.random;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;

import uk.org.synotra.test.SynotraClassRunner;

@RunWith(SynotraClassRunner.class)
public class RngTest extends AbstractRngTest
{

    @Test
    public void testJURandom()
    {
        populate( new Random() );
    }

    @Test
    public void testMersenne()
    {
        populate( new MersenneTwisterRandom() );
    }

}
