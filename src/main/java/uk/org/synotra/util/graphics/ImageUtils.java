package uk.org.synotra.util.graphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import uk.org.synotra.util.mime.ContentType;

public class ImageUtils
{

    private ImageUtils()
    {

    }

    /**
     * Creates a dummy Graphics2D instance. This can be used to perform some geometry operations but
     * not for drawing.
     *
     * The main purpose for this method is to create a Graphics2D instance for use during server-side
     * rendering. From the Graphics2D instance we can perform operations such as Stroking Strings and
     * other shapes, allowing us to generate shaped areas for clickable imagemaps.
     *
     * @return a dummy Graphics2D instance that should not be drawn onto
     */
    public static final Graphics2D createDummyGraphics()
    {
        // The Graphics2D is backed by a 100x100 image that is never returned. Anything drawn on it
        // is lost, but shape and font measurements still work.
        BufferedImage bi = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_ARGB );
        return bi.createGraphics();
    }

    /**
     * PNG keeps alpha, JPEG uses three-byte BGR, GIF uses indexed colour and PGM uses grey. Every
     * other content type throws IllegalStateException.
     */
    public static int getImageType( ContentType contentType )
    {
        switch( contentType )
        {
            case IMAGE_PPM:
            case IMAGE_PNM:
            case IMAGE_RGB:
                return BufferedImage.TYPE_INT_RGB;
            case IMAGE_PNG:
                return BufferedImage.TYPE_INT_ARGB;
            case IMAGE_JPEG:
                return BufferedImage.TYPE_3BYTE_BGR;
            case IMAGE_GIF:
                return BufferedImage.TYPE_BYTE_INDEXED;
            case IMAGE_PGM:
                return BufferedImage.TYPE_BYTE_GRAY;
            default:
                throw new IllegalStateException( "Unsupported Image type for " + contentType );
        }
    }

    /**
     * Converts a RenderedImage to it's byte[] representation, for a given imagetype
     *
     * @param image        image to convert
     * @param contentType  MimeType used to render the image, e.g. image/png
     * @return a byte[] contain the rendered image
     * @throws IOException on an i/o error
     */
    public static byte[] toArray( RenderedImage image,
                                  ContentType contentType ) throws IOException
    {
        // Uses the first writer for the MIME type. If there is none, an IllegalStateException is
        // thrown rather than an IOException.
        Iterator<ImageWriter> it = ImageIO.getImageWritersByMIMEType( contentType.getMimeType() );
        if( !it.hasNext() )
        {
            throw new IllegalStateException( "Unsupported MimeType " + contentType.getMimeType() );
        }
        ImageWriter writer = it.next();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageOutputStream ios = ImageIO.createImageOutputStream( baos );
        try
        {
            writer.setOutput( ios );
            writer.write( image );
            // Flush before reading the buffer so all written bytes have reached baos.
            ios.flush();
        }
        finally
        {
            writer.dispose();
            ios.close();
        }
        return baos.toByteArray();
    }
}
