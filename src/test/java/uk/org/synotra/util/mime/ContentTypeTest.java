/*
 * Checks ContentType lookups by MIME type and by file name, through both ContentTypeFactory and
 * ContentType's own static methods. It also checks that unknown inputs are rejected. The two
 * lookup paths differ in how they treat letter case, and the rejection test pins that difference
 * down.
 */
package uk.org.synotra.util.mime;

import org.junit.Test;

import static org.junit.Assert.*;

public class ContentTypeTest
{

    @Test
    public void looksUpByMimeType()
    {
        assertEquals( ContentType.IMAGE_PNG, ContentTypeFactory.getContentTypeByMimeType( "image/png" ) );
        assertEquals( ContentType.TEXT_PLAIN, ContentType.getMimeType( "text/plain" ) );
        assertEquals( DocumentType.IMAGE, ContentType.IMAGE_PNG.getDocumentType() );
    }

    @Test
    public void looksUpByFileName()
    {
        // The factory matches suffixes regardless of case, so photo.JPG finds IMAGE_JPEG.
        assertEquals( ContentType.IMAGE_JPEG, ContentTypeFactory.getContentTypeBySuffix( "photo.JPG" ) );
        assertEquals( ContentType.DOC_PDF, ContentType.getSuffix( "report.pdf" ) );
        assertEquals( "jpg", ContentType.IMAGE_JPEG.getDefaultSuffix() );
        // A content type may have no default suffix, and then null is returned.
        assertNull( ContentType.JSON.getDefaultSuffix() );
    }

    @Test
    public void rejectsUnknown()
    {
        try
        {
            ContentTypeFactory.getContentTypeBySuffix( "a.tar.gz" );
            fail();
        }
        catch( IllegalArgumentException e )
        {
            // The message quotes the whole file name it was given.
            assertEquals( "Unsupported file type: a.tar.gz", e.getMessage() );
        }
        try
        {
            ContentType.getSuffix( "photo.JPG" );
            fail();
        }
        catch( IllegalArgumentException e )
        {
            // case-sensitive, unlike the factory
        }
        try
        {
            // A MIME type with parameters is not reduced to its base type, so it is refused.
            ContentTypeFactory.getContentTypeByMimeType( "text/plain; charset=UTF-8" );
            fail();
        }
        catch( IllegalArgumentException e )
        {
        }
    }
}
