/*
 * Times deflate and BZip2 compression on ten freshly generated 2 MB buffers of printable bytes,
 * printing one table row per buffer and then a totals row. Each round passes the same buffer to
 * gzip and bzip2, which wrap a ByteArrayOutputStream in their compressor and hand both to runTest.
 * runTest times the write and records that algorithm's duration and output size in the first two
 * slots of its results array. It also adds them into the last two slots, which testBandwidth
 * prints after the loop.
 */
package uk.org.synotra.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

import uk.org.synotra.util.io.bzip2.BZip2OutputStream;
import uk.org.synotra.util.monitor.BandwidthProgressListener;

/**
 * Test to determine which compression algorithms work best for us
 *
 */
public class CompressionTest {

    private static final int ITTERATIONS = 10;
    private static final String KBS = " %8.1f KB ";

    //@formatter:off
    private static final String COMPSIZE = " Source Size ";
    private static final String COMPSEP = "------------";
    //@formatter:on
    
    private byte[] generateData() {
        Random random = new Random();
        // 2,097,152 bytes; the Random is unseeded, so the contents differ on every run.
        byte[] data = new byte[2 * 1024 * 1024];
        random.nextBytes(data);
        for (int i = 0; i < data.length; i++) {
            // Masking leaves values 0 to 127, and the next step lifts anything below 32 by 32
            // (0x05 becomes 0x25), so every byte ends in the range 32 to 127.
            data[i] = (byte) (data[i] & 0x7F); // prevent 0x80-0xff byte
            if (data[i] < 32) {
                data[i] = (byte) (data[i] + 32);
            } // mak printable
        }
        return data;
    }

    @Test
    public void testBandwidth()
            throws IOException {

//@formatter:off
        String separator = "---------------------------------------------------------------------------------------------------------------------";
        System.out.println(
                "\n            |------------ GZip ----------------|----------- BZip2 ----------------|------------ LZMA ----------------|\n" +
                  COMPSIZE + "   Time    Bandwidth     Output       Time    Bandwidth     Output       Time    Bandwidth     Output    \n"+
                separator);
//@formatter:on
        
        
        long[][] results = new long[2][];
        // Row 0 holds deflate figures and row 1 BZip2; the slots are last duration in ms, last
        // output bytes, total ms and total output bytes.
        for (int i=0;i<results.length;i++)
            results[i]=new long[4];
        
        long totalsize = 0;
        for (int i = 0; i < ITTERATIONS; i++) {
            byte[] src = generateData();            
            totalsize += src.length;

            gzip(src,results[0]);
            bzip2(src,results[1]);
            
            // The row shows source size, then for each algorithm the time in seconds, the getKBs
            // figure from source length and milliseconds, and the output size.
            System.out.printf(KBS, src.length / 1024.0);
            for (int j=0;j<results.length;j++) {
                System.out.printf(" %6.2f s %6d KB/s %8.1f KB ", results[j][0] / 1000.0, BandwidthProgressListener.getKBs(src.length, results[j][0]), results[j][1] / 1000.0);
            }      
            System.out.println();
        }

        System.out.println(separator);
        System.out.printf(KBS, totalsize / 1024.0);
        for (int i=0;i<results.length;i++) {
            // The accumulated slots 2 and 3 are set against the summed source size of all rounds,
            // e.g. 10 × 2048 KB = 20480 KB.
            System.out.printf(" %6.2f s %6d KB/s %8.1f KB ", results[i][2] / 1000.0, BandwidthProgressListener.getKBs(totalsize, results[i][2]), results[i][3] / 1000.0);
        }      
        System.out.println();
        System.out.println(separator);
        System.out.println();

    }

    private void runTest(byte[] src, long[] results, ByteArrayOutputStream baos, OutputStream os)
            throws IOException {
        long start = System.currentTimeMillis();
        os.write(src);
        os.flush();
        // Closing before baos.size() is read lets the compressor emit its buffered data; for
        // DeflaterOutputStream that includes the finished deflate stream. The timing covers this
        // step too.
        os.close();
        results[0]=System.currentTimeMillis()-start;
        results[1]=baos.size();
        // Slots 2 and 3 are running totals, so each algorithm must get the same array on every
        // round for the totals row to be correct.
        results[2]+=results[0];
        results[3]+=results[1];
    }

    private void gzip(byte[] src, long[] results) 
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream os = new DeflaterOutputStream(baos);
        runTest(src, results, baos, os);
    }

    private void bzip2(byte[] src, long[] results) 
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BZip2OutputStream os = new BZip2OutputStream(baos);
        runTest(src, results, baos, os);
    }
    
    private void lzma(byte[] src, long[] results) 
        throws IOException
    {
    }

}
