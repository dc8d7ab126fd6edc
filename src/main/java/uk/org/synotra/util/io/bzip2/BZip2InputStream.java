/*
 * Gives Commons Compress's bzip2 decompressor this package's name; the constructor passes the
 * source straight to it and may throw IOException while reading the stream header.
 */
package uk.org.synotra.util.io.bzip2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Reads a standard bzip2 stream.
 */
public class BZip2InputStream
    extends BZip2CompressorInputStream
{

    public BZip2InputStream( InputStream in )
        throws IOException
    {
        super( in );
    }

}
