package uk.org.synotra.util.random;

import java.util.Random;

/**
 * A {@link Random} whose numbers come from the MT19937 Mersenne Twister, with the reference
 * init_genrand seeding.
 */
public class MersenneTwisterRandom
    extends Random
{

    private static final int N = 624;
    private static final int M = 397;
    private static final int MATRIX_A = 0x9908b0df;
    private static final int UPPER_MASK = 0x80000000;
    private static final int LOWER_MASK = 0x7fffffff;

    /**
     * No initialisers: Random's constructor calls setSeed before they would run, and an initialiser
     * would then wipe the state it set.
     */
    private int[] mt;
    private int mti;

    /**
     * Seeds from the clock, as {@link Random#Random()} does.
     */
    public MersenneTwisterRandom()
    {
        super();
    }

    /**
     * Reseeds with the low 32 bits of seed.
     */
    @Override
    public synchronized void setSeed( long seed )
    {
        super.setSeed( seed );
        if( mt == null )
            mt = new int[N];

        // Only the low 32 bits are kept, so seeds that differ only above bit 31 give the same
        // sequence.
        mt[0] = (int) seed;
        // The loop ends with mti equal to N, so the first next() after seeding regenerates the
        // whole state.
        for( mti = 1; mti < N; mti++ )
            mt[mti] = 1812433253 * ( mt[mti - 1] ^ ( mt[mti - 1] >>> 30 ) ) + mti;
    }

    /**
     * The top bits of the next 32-bit output.
     */
    @Override
    protected synchronized int next( int bits )
    {
        // This runs every N outputs, and also on the first call after setSeed().
        if( mti >= N ) {
            for( int kk = 0; kk < N; kk++ ) {
                int y = ( mt[kk] & UPPER_MASK ) | ( mt[( kk + 1 ) % N] & LOWER_MASK );
                // The indices wrap modulo N, so for kk of N - M and above the entries read from
                // the start of the array were already updated in this pass.
                mt[kk] = mt[( kk + M ) % N] ^ ( y >>> 1 ) ^ ( ( y & 1 ) == 0 ? 0 : MATRIX_A );
            }
            mti = 0;
        }

        int y = mt[mti++];
        y ^= y >>> 11;
        y ^= ( y << 7 ) & 0x9d2c5680;
        y ^= ( y << 15 ) & 0xefc60000;
        y ^= y >>> 18;
        // Random asks for 1 to 32 bits. With 32 bits the shift is zero and all bits are returned.
        return y >>> ( 32 - bits );
    }

}
