/*
 * Checks that bytes written through the data source's output stream replace its initial content
 * and can still be read after close. The initial byte 1 appears in neither read.
 */
package uk.org.synotra.util.mail;

import java.io.OutputStream;

import org.junit.Test;

import static org.junit.Assert.*;

public class BinaryArrayDataSourceTest
{

    @Test
    public void readsWhatWasWritten()
        throws Exception
    {
        BinaryArrayDataSource ds = new BinaryArrayDataSource( new byte[]{ 1 } );
        OutputStream out = ds.getOutputStream();
        out.write( new byte[]{ 4, 5 } );
        assertArrayEquals( new byte[]{ 4, 5 }, ds.getInputStream().readAllBytes() );
        ds.close();
        assertArrayEquals( new byte[]{ 4, 5 }, ds.getInputStream().readAllBytes() );
    }
}
