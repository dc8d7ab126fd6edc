/*
 * Round-trips ten random 2 MB buffers through BZip2OutputStream and BZip2InputStream, timing each
 * direction and printing time, bandwidth and size per round. Each round asserts that the
 * decompressed bytes match the source exactly. After the loop it prints the summed durations and
 * lengths divided by the round count.
 */
package uk.org.synotra.util.io.bzip2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

import uk.org.synotra.util.io.FileUtils;
import uk.org.synotra.util.monitor.BandwidthProgressListener;

public class BZip2BandwidthTest {
    private static final int ITTERATIONS = 10;

    private byte[] generateData() {
        Random random = new Random();
        // Full-range random bytes, unlike the printable data in CompressionTest, leave the
        // compressor almost nothing to exploit.
        byte[] data = new byte[2 * 1024 * 1024];
        random.nextBytes(data);
        return data;
    }

    @Test
    public void testBandwidth()
            throws IOException {
        BandwidthProgressListener listener = new BandwidthProgressListener();

        System.out.println("\n            Compressing                       Decompressing\n\n");

        long totalCdur = 0;
        long totalClen = 0;
        long totalDdur = 0;
        long totalDlen = 0;

        for (int i = 0; i < ITTERATIONS; i++) {
            listener.reset();
            byte[] src = generateData();

            // Compress
            long writeStart = System.currentTimeMillis();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BZip2OutputStream bos = new BZip2OutputStream(baos);
            bos.write(src);
            bos.flush();
            // The stream is closed before toByteArray, so comp holds the complete compressed
            // output that the reader needs.
            bos.close();
            long writeEnd = System.currentTimeMillis();

            byte[] comp = baos.toByteArray();

            // Decompress
            long readStart = System.currentTimeMillis();
            ByteArrayInputStream bais = new ByteArrayInputStream(comp);
            BZip2InputStream bis = new BZip2InputStream(bais);
            byte[] dst = FileUtils.readBytes(bis);
            long readEnd = System.currentTimeMillis();

            long writeDur = writeEnd - writeStart;
            long readDur = readEnd - readStart;
            writeOut(writeDur, src.length);
            // Decompression bandwidth is taken against the compressed input length, not the
            // restored length.
            writeOut(readDur, comp.length);
            System.out.println();

            totalCdur += writeDur;
            totalClen += src.length;
            totalDdur += readDur;
            totalDlen += comp.length;

            // check both arrays are (still) the same
            Assert.assertEquals("Decompressed size missmatch", src.length, dst.length);
            // Comparing byte by byte makes the failure message name the first index that differs.
            for (int j = 0; j < src.length; j++) {
                Assert.assertEquals("arys missmatch index " + j, src[j], dst[j]);
            }

        }

        System.out.println("--------------------------------------------------------------------");
        // This uses integer division, e.g. totals of 20,971,520 bytes over 10 rounds give
        // 2,097,152 per round.
        writeOut(totalCdur / ITTERATIONS, totalClen / ITTERATIONS);
        writeOut(totalDdur / ITTERATIONS, totalDlen / ITTERATIONS);
        System.out.println();
    }

    /**
     * Prints one duration and length pair as seconds, the getKBs result and the length divided by
     * 1024, with no newline, so callers end the row themselves.
     */
    private void writeOut(long dur, long len) {
        System.out.printf(" %6.2f s %6d KB/s %8.1f KB ", dur/1000.0, BandwidthProgressListener.getKBs(len, dur), len/1024.0);
    }
}
