package uk.org.synotra.util.io.bzip2;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Writes a standard bzip2 stream; close() finishes the stream.
 */
public class BZip2OutputStream
    extends BZip2CompressorOutputStream
{

    /**
     * Uses the library's default block size. The stream header is written to out during
     * construction.
     */
    public BZip2OutputStream( OutputStream out )
        throws IOException
    {
        super( out );
    }

}
