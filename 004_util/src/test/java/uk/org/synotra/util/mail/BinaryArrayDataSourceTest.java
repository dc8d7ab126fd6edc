package uk.org.synotra.util.mail;

import java.io.OutputStream;

import org.junit.Test;

import static org.junit.Assert.*;

public class BinaryArrayDataSourceTest
{

    @Test
    public void givesBackBytesTypeAndName()
        throws Exception
    {
        BinaryArrayDataSource ds = new BinaryArrayDataSource( new byte[]{ 1, 2, 3 }, "image/png", "a.png" );
        assertArrayEquals( new byte[]{ 1, 2, 3 }, ds.getInputStream().readAllBytes() );
        assertEquals( "image/png", ds.getContentType() );
        assertEquals( "a.png", ds.getName() );
        assertEquals( "application/binary", new BinaryArrayDataSource( new byte[0] ).getContentType() );
    }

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
