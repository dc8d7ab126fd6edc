/*
 * Checks ImageUtils: the image type for a content type, encoding an image to bytes that ImageIO
 * reads back, leaving no ImageIO cache files after a successful or failed write,
 * IllegalStateException for content types that are not images, and a stand-alone Graphics2D usable
 * for measuring text.
 */
package uk.org.synotra.util.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

import uk.org.synotra.util.mime.ContentType;

public class ImageUtilsTest
{

    @Test
    public void pngBytesReadBack() throws Exception
    {
        // The image type comes from getImageType, so the PNG encoder gets an image it can write.
        BufferedImage bi = new BufferedImage(30, 20, ImageUtils.getImageType(ContentType.IMAGE_PNG));
        // Reads the bytes back with ImageIO to confirm a real PNG with the same size was written.
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(ImageUtils.toArray(bi, ContentType.IMAGE_PNG)));
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
    }

    @Test
    public void cacheFileRemovedAfterWriteAndError() throws Exception
    {
        File dir = Files.createTempDirectory("imageio").toFile();
        // Points ImageIO's global cache directory at an empty temporary directory so any cache
        // file left behind by toArray can be seen; it is reset in finally so other tests are not
        // affected.
        ImageIO.setCacheDirectory(dir);
        try {
            ImageUtils.toArray(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), ContentType.IMAGE_PNG);
            // The successful write left no files.
            assertEquals(0, dir.list().length);
            try {
                // JPEG cannot hold alpha, so the write fails.
                ImageUtils.toArray(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), ContentType.IMAGE_JPEG);
                fail();
            }
            catch (IOException e) {
            }
            // The failed JPEG write also left no files.
            assertEquals(0, dir.list().length);
        }
        finally {
            ImageIO.setCacheDirectory(null);
            // delete removes the directory only if it is empty, which the checks above have
            // confirmed.
            dir.delete();
        }
    }

    @Test
    public void unsupportedTypes() throws Exception
    {
        // JPEG uses three-byte BGR, a type without alpha.
        assertEquals(BufferedImage.TYPE_3BYTE_BGR, ImageUtils.getImageType(ContentType.IMAGE_JPEG));
        try {
            // PDF is not an image type, so both getImageType and toArray throw
            // IllegalStateException.
            ImageUtils.getImageType(ContentType.DOC_PDF);
            fail();
        }
        catch (IllegalStateException e) {
        }
        try {
            ImageUtils.toArray(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), ContentType.DOC_PDF);
            fail();
        }
        catch (IllegalStateException e) {
        }
    }

    @Test
    public void dummyGraphicsMeasures()
    {
        Graphics2D g = ImageUtils.createDummyGraphics();
        // A positive width shows the graphics has a font and metrics it can measure with, without
        // any window or component.
        assertTrue(g.getFontMetrics().stringWidth("Hello") > 0);
    }

}
