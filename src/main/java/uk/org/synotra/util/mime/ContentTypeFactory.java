package uk.org.synotra.util.mime;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple Single Class that looks after Mime Content Types.
 *
 */
public final class ContentTypeFactory
{

    // The lookup tables
    private static Map<String, ContentType> suffixes = new HashMap<>();
    private static Map<String, ContentType> mimetype = new HashMap<>();

    /**
     * Runs once when the class loads. A duplicate suffix or mime type is reported on standard
     * error and the first constant declared keeps it, so a clash never stops the tables from being
     * built.
     */
    static
    {
        // Setup the lookup tables from the ContentType enum
        for( ContentType ct : ContentType.values() )
        {
            // index by suffix
            for( String s : ct.getSuffices() )
            {
                if( suffixes.containsKey( s ) )
                {
                    System.err.printf( "ContentTypeFactory already has suffix %s defined: existing=%s new=%s\n",
                        s,
                        suffixes.get( s ),
                        ct );
                }
                else
                {
                    suffixes.put( s, ct );
                }
            }

            // index by mimetype
            if( mimetype.containsKey( ct.getMimeType() ) )
            {
                System.err.printf( "ContentTypeFactory already has mimttype %s defined: existing=%s new=%s\n",
                    ct.getMimeType(),
                    mimetype.get( ct.getMimeType() ),
                    ct );
            }
            else
            {
                mimetype.put( ct.getMimeType(), ct );
            }
        }
    }

    private ContentTypeFactory()
    {
    }

    /**
     * Get The ContentType by its MimeType.
     *
     * @param mimeType MimeType
     *
     * @return corresponding ContentType.
     *
     * @throws IllegalArgumentException if mimeType is not supported
     */
    public static ContentType getContentTypeByMimeType( String mimeType )
    {
        // Exact, case-sensitive match on the whole string, so mime parameters or upper-case
        // letters lead to the exception.
        ContentType contentType = mimetype.get( mimeType );
        if( contentType == null )
        {
            throw new IllegalArgumentException( "Unsupported contentType: " + mimeType );
        }
        return contentType;
    }

    /**
     * Returns a ContentType that specifies the content type for a given file
     * type. This method relies on the file extension to identify the type.
     *
     * @param suffix
     *
     * @return corresponding ContentType for the given file name
     *
     * @throws IllegalArgumentException if the suffix type  does not have a corresponding
     *                                  ContentType
     */
    public static ContentType getContentTypeBySuffix( String suffix )
    {
        // Convert the name to lower case to make the search easier

        String trueSuffix = suffix.toLowerCase();

        // Trim complete name if we're supplied that instead of just the extension
        int i = trueSuffix.lastIndexOf( '.' );
        // After lower-casing, a full file name is cut down to its extension. "Photo.JPG" gives
        // "jpg" and IMAGE_JPEG, while "a.tar.gz" gives "gz", which throws. A null suffix fails at
        // toLowerCase.
        if( i > -1 )
        {
            trueSuffix = trueSuffix.substring( i + 1 );
        }

        ContentType ct = suffixes.get( trueSuffix );
        if( ct == null )
        {
            // The message quotes the caller's original input, not the trimmed suffix.
            throw new IllegalArgumentException( "Unsupported file type: " + suffix );
        }

        return ct;
    }

    /**
     * Output the tables and the files supported.
     *
     * @param args
     */
    public static void main( String... args )
    {
        System.out.println( "Mimetypes:" );
        System.out.println( "==========" );
        for( Map.Entry<String, ContentType> e : mimetype.entrySet() )
        {
            // These are HashMap entries, so they print in no fixed order.
            System.out.printf( "%30s %s\n", e.getKey(), e.getValue() );
        }

        System.out.println();
        System.out.println( "File types:" );
        System.out.println( "===========" );
        for( Map.Entry<String, ContentType> e : suffixes.entrySet() )
        {
            System.out.printf( "%8s %s\n", e.getKey(), e.getValue() );
        }
    }
}
