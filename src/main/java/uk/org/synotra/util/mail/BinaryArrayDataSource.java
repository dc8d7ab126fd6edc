/*
 * Serves a JavaBeans Activation DataSource from an in-memory byte array, with a content type and
 * name fixed at construction. Bytes written to the stream from getOutputStream become the content
 * of the next getInputStream call. Each getInputStream call returns a new reader that starts at
 * the first byte. close releases both streams and forgets them.
 */
package uk.org.synotra.util.mail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A {@link DataSource} backed by a byte array.
 */
public class BinaryArrayDataSource
    implements DataSource
{

    private byte[] data;
    private ByteArrayOutputStream out;
    private ByteArrayInputStream in;
    private String type;
    private String name;

    public BinaryArrayDataSource( byte[] aArray )
    {
        // The one-argument form falls back to "application/binary" and, through the next
        // constructor, to an empty name.
        this( aArray, "application/binary" );
    }

    public BinaryArrayDataSource( byte[] aArray, String aContentType )
    {
        this( aArray, aContentType, "" );
    }

    public BinaryArrayDataSource( byte[] aArray, String aContentType, String aName )
    {
        type = aContentType;
        name = aName;
        data = aArray;
    }

    @Override
    public String getContentType()
    {
        return type;
    }

    @Override
    public InputStream getInputStream()
        throws IOException
    {
        if( out != null )
        {
            // Written bytes replace data as a snapshot, so later reads return that snapshot until
            // another write buffer is taken.
            data = out.toByteArray();
        }
        in = new ByteArrayInputStream( data );
        return in;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public OutputStream getOutputStream()
        throws IOException
    {
        // Each call starts an empty buffer, so earlier unread writes are dropped.
        out = new ByteArrayOutputStream();
        return out;
    }

    /**
     * Ensure any input/output streams are closed.
     *
     * @throws IOException
     */
    public void close()
        throws IOException
    {
        try
        {
            if( out != null )
            {
                out.close();
            }
        }
        finally
        {
            // Cleared in finally, so both fields end null even if a close throws.
            out = null;
            try
            {
                if( in != null )
                {
                    in.close();
                }
            }
            finally
            {
                in = null;
            }
        }
    }
}
