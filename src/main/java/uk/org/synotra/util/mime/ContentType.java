package uk.org.synotra.util.mime;

import java.util.HashMap;
import java.util.Map;

/**
 * An Enum containing common file types and their associated Mime Content
 * types.
 *
 * It has the advantage of being more typesafe than using Strings. This is helpful
 * especially for conditional statements and switches.
 */
public enum ContentType
{
    /**
     * Mathematica files
     */
    MATHEMATICA( "application/mathematica", DocumentType.APPLICATION, "nb" ),
    /**
     * Microsoft Word Document files
     */
    MS_WORD( "application/msword", DocumentType.DOCUMENT, "doc", "dot" ),
    /**
     * Microsoft Excel Document files
     */
    MS_EXCEL( "application/vnd.ms-excel", DocumentType.DOCUMENT, "xls", "xlb", "xlt" ),
    /**
     * Microsoft PowerPoint Slides
     */
    MS_POWERPOINT( "application/vnd.ms-powerpoint", DocumentType.DOCUMENT, "ppt", "pps" ),
    /**
     * Binary file
     */
    BIN( "application/octet-stream", DocumentType.APPLICATION, "bin" ),
    PGP( "application/pgp-keys", DocumentType.APPLICATION, "key" ),
    PGP_SIGNATURE( "application/pgp-signature", DocumentType.APPLICATION, "pgp" ),
    DOC_PDF( "application/pdf", DocumentType.DOCUMENT, "pdf" ),
    DOC_POSTSCRIPT( "application/postscript", DocumentType.DOCUMENT, "ps", "ai", "eps" ),
    DOC_DVI( "application/x-dvi", DocumentType.DOCUMENT, "dvi" ),
    DOC_LATEX( "application/x-latex", DocumentType.DOCUMENT, "latex" ),
    DOC_TEX( "text/x-tex", DocumentType.DOCUMENT, "tex", "ltx", "sty", "cls" ),
    DOC_EPUB( "application/epub+zip", DocumentType.DOCUMENT, "epub" ),
    /**
     * Serialized file
     */
    JAVA_SERIALIZED( "application/x-java-serialized-object", DocumentType.APPLICATION, "ser" ),
    /**
     * C Header file
     */
    LANG_C_HEADER( "text/x-chdr", DocumentType.SOURCE, "h" ),
    /**
     * C Source File
     */
    LANG_C_SOURCE( "text/x-csrc", DocumentType.SOURCE, "c" ),
    /**
     * C++ Header file
     */
    LANG_CPP_HEADER( "text/x-c++hdr", DocumentType.SOURCE, "h++", "hpp", "hxx", "hh" ),
    /**
     * C++ Source file
     */
    LANG_CPP_SOURCE( "text/x-c++src", DocumentType.SOURCE, "c++", "cpp", "cxx", "cc" ),
    /**
     * Java source file
     */
    LANG_JAVA( "text/x-java", DocumentType.SOURCE, "java" ),
    LANG_JAVASCRIPT( "application/x-javascript", DocumentType.SOURCE, "js" ),
    LANG_PASCAL( "text/x-pascal", DocumentType.SOURCE, "p", "pas" ),
    LANG_PERL( "application/x-perl", DocumentType.SOURCE, "pl", "pm" ),
    LANG_PYTHON( "text/x-python", DocumentType.SOURCE, "py" ),
    /**
     * JSON lists no suffixes, so getSuffix never returns it and getDefaultSuffix returns null for
     * it. It can be reached only by mime type.
     */
    JSON( "application/json", DocumentType.APPLICATION ),
    /**
     * Macromedia Flash movie.
     */
    FLASH( "application/x-shockwave-flash", DocumentType.APPLICATION, "swf" ),
    /**
     * Java JAR file
     */
    ARCHIVE_JAR( "application/x-java-archive", DocumentType.ARCHIVE, "jar" ),
    /**
     * LHA file
     */
    ARCHIVE_LHA( "application/x-lha", DocumentType.ARCHIVE, "lha" ),
    /**
     * LZH file
     */
    ARCHIVE_LZH( "application/x-lzh", DocumentType.ARCHIVE, "lzh" ),
    /**
     * LZX file
     */
    ARCHIVE_LZX( "application/x-lzx", DocumentType.ARCHIVE, "lzx" ),
    /**
     * mac download file
     */
    ARCHIVE_MAC( "application/mac-binhex40", DocumentType.ARCHIVE, "hqx" ),
    /**
     * Shell ARCHIVE file
     */
    ARCHIVE_SHAR( "application/x-shar", DocumentType.ARCHIVE, "shar" ),
    /**
     * RAR file
     */
    ARCHIVE_RAR( "application/rar", DocumentType.ARCHIVE, "rar" ),
    /**
     * StuffIt archive file
     */
    ARCHIVE_STUFFIT( "application/x-stuffit", DocumentType.ARCHIVE, "sit" ),
    /**
     * Tar archive file
     */
    ARCHIVE_TAR( "application/x-tar", DocumentType.ARCHIVE, "tar" ),
    /**
     * Zip file
     */
    ARCHIVE_ZIP( "application/zip", DocumentType.ARCHIVE, "zip" ),
    /**
     * Audio file
     */
    AUDIO_AU( "audio/basic", DocumentType.APPLICATION, "au", "snd" ),
    /**
     * Audio GSM file
     */
    AUDIO_GSM( "audio/x-gsm", DocumentType.APPLICATION, "gsm" ),
    /**
     * Midi audio file
     */
    AUDIO_MIDI( "audio/midi", DocumentType.APPLICATION, "mid", "midi", "kar" ),
    /**
     * MPEG file
     */
    AUDIO_MPEG( "audio/mpeg", DocumentType.APPLICATION, "mp3", "mpga", "mpega", "mp2", "m4a" ),
    /**
     * Audio playlist file
     */
    AUDIO_MPEG_URL( "audio/x-mpegurl", DocumentType.APPLICATION, "m3u" ),
    /**
     * Real Audio file
     */
    AUDIO_REAL( "audio/x-realaudio", DocumentType.APPLICATION, "ra" ),
    /**
     * Alternate Real Audio file
     */
    AUDIO_REAL2( "audio/x-pn-realaudio", DocumentType.APPLICATION, "rm", "ram" ),
    /**
     * Windows wav sound file
     */
    AUDIO_WAV( "audio/x-wav", DocumentType.APPLICATION, "wav" ),
    /**
     * Windows Media Audio Redirector files
     */
    AUDIO_WAX( "audio/x-ms-wax", DocumentType.APPLICATION, "wax" ),
    /**
     * Windows Media Audio files
     */
    AUDIO_WMA( "audio/x-ms-wma", DocumentType.APPLICATION, "wma" ),
    VIDEO_DL( "video/dl", DocumentType.APPLICATION, "dl" ),
    /**
     * DV video file
     */
    VIDEO_DV( "video/x-dv", DocumentType.APPLICATION, "dv", "dif" ),
    /**
     * Animation / Video file
     */
    VIDEO_FLI( "video/fli", DocumentType.APPLICATION, "fli" ),
    VIDEO_GL( "video/gl", DocumentType.APPLICATION, "gl" ),
    VIDEO_MPEG( "video/mpeg", DocumentType.APPLICATION, "mpg", "mpeg", "mpe", "mp4" ),
    /**
     * Video playlist file
     */
    VIDEO_MPEG_URL( "video/vnd.mpegurl", DocumentType.APPLICATION, "mxu" ),
    VIDEO_QUICKTIME( "video/quicktime", DocumentType.APPLICATION, "qt", "mov" ),
    VIDEO_WM( "video/x-ms-wm", DocumentType.APPLICATION, "wm" ),
    VIDEO_WMV( "video/x-ms-wmv", DocumentType.APPLICATION, "wmv" ),
    /**
     * Windows Media Video Redirector files
     */
    VIDEO_WMX( "video/x-ms-wmx", DocumentType.APPLICATION, "wmx" ),
    /**
     * Windows Media Video Redirector file
     */
    VIDEO_WVX( "video/x-ms-wvx", DocumentType.APPLICATION, "wvx" ),
    VIDEO_MOVIE( "video/x-sgi-movie", DocumentType.APPLICATION, "movie" ),
    IMAGE_BMP( "image/bmp", DocumentType.IMAGE, "bmp" ),
    IMAGE_GIF( "image/gif", DocumentType.IMAGE, "gif" ),
    /**
     * Windows Icon file
     */
    IMAGE_ICON( "image/x-icon", DocumentType.IMAGE, "ico" ),
    IMAGE_IEF( "image/ief", DocumentType.IMAGE, "ief" ),
    IMAGE_JNG( "image/x-jng", DocumentType.IMAGE, "jng" ),
    IMAGE_JPEG( "image/jpeg", DocumentType.IMAGE, "jpg", "jpeg", "jpe" ),
    /**
     * portable bitmap
     */
    IMAGE_PBM( "image/x-portable-bitmap", DocumentType.IMAGE, "pbm" ),
    /**
     * Windows paintbrush cropped image file
     */
    IMAGE_PCX( "image/pcx", DocumentType.IMAGE, "pcx" ),
    /**
     * portable graymap
     */
    IMAGE_PGM( "image/x-portable-graymap", DocumentType.IMAGE, "pgm" ),
    /**
     * Photoshop image (document) file
     */

    IMAGE_PHOTOSHOP( "image/x-photoshop", DocumentType.IMAGE, "psd" ),
    IMAGE_PNG( "image/png", DocumentType.IMAGE, "png" ),
    /**
     * Portable anymap
     */
    IMAGE_PNM( "image/x-portable-anymap", DocumentType.IMAGE, "pnm" ),
    /**
     * Portable pixmap
     */
    IMAGE_PPM( "image/x-portable-pixmap", DocumentType.IMAGE, "ppm" ),
    /**
     * CMU raster
     */
    IMAGE_RASTER( "image/x-cmu-raster", DocumentType.IMAGE, "ras" ),
    /**
     * X11 RGB image
     */
    IMAGE_RGB( "image/x-rgb", DocumentType.IMAGE, "rgb" ),
    /**
     * SVG file
     */
    IMAGE_SVG( "image/svg+xml", DocumentType.IMAGE, "svg", "svgz" ),
    IMAGE_TIFF( "image/tiff", DocumentType.IMAGE, "tif", "tiff" ),
    IMAGE_WBMP( "image/vnd.wap.wbmp", DocumentType.IMAGE, "wbmp" ),
    IMAGE_X_BITMAP( "image/x-xbitmap", DocumentType.IMAGE, "xbm" ),
    IMAGE_X_PIXMAP( "image/x-xpixmap", DocumentType.IMAGE, "xpm" ),
    TEXT_CALENDAR( "text/calendar", DocumentType.DOCUMENT, "ical" ),
    /**
     * Comma Separated Values
     */
    TEXT_CSV( "text/comma-separated-values", DocumentType.DOCUMENT, "csv" ),
    TEXT_CSS( "text/css", DocumentType.DOCUMENT, "css" ),
    TEXT_HTML( "text/html", DocumentType.DOCUMENT, "html", "htm", "xhtml", "shtml" ),
    TEXT_MATHML( "text/mathml", DocumentType.DOCUMENT, "mml" ),
    TEXT_PLAIN( "text/plain", DocumentType.DOCUMENT, "txt", "asc", "text", "diff", "pot" ),
    TEXT_RICHTEXT( "text/rtf", DocumentType.DOCUMENT, "rtf" ),
    TEXT_RICHTEXT2( "text/richtext", DocumentType.DOCUMENT, "rtx" ),
    /**
     * Tab-seperated values
     */
    TEXT_TSV( "text/tab-separated-values", DocumentType.DOCUMENT, "tsv" ),
    TEXT_WML( "text/vnd.wap.wml", DocumentType.DOCUMENT, "wml" ),
    TEXT_WMLSCRIPT( "text/vnd.wap.wmlscript", DocumentType.DOCUMENT, "wmls" ),
    TEXT_XML( "text/xml", DocumentType.DOCUMENT, "xml", "xsl" ),
    TEXT_XML_RSS( "application/rss+xml", DocumentType.DOCUMENT, "rss" ),
    /**
     * Wiki type documents.
     */
    SYNOTRA_WIKI( "application/wiki", DocumentType.DOCUMENT, "wiki" );
    private final String contentType;
    private final int contentTypeLength;
    private final String[] suffixes;
    private final DocumentType documentType;
    // Internal lookup tables
    private static Map<String, ContentType> mimeTypeMap = null;
    private static Map<String, ContentType> suffixMap = null;

    /**
     * Looks up by exact, case-sensitive mime type, and parameters are not stripped. "text/plain"
     * gives TEXT_PLAIN, but "text/plain; charset=UTF-8" throws. Unknown or null input throws
     * IllegalArgumentException.
     */
    public static ContentType getMimeType( String mimeType )
    {
        if( mimeTypeMap == null )
        {
            Map<String, ContentType> map = new HashMap<>();
            for( ContentType ct : values() )
            {
                // A later constant with the same mime type replaces an earlier one here, which is
                // the opposite of the suffix table.
                map.put( ct.getMimeType(), ct );
            }
            mimeTypeMap = map;
        }

        ContentType ct = mimeTypeMap.get( mimeType );
        if( ct == null )
        {
            throw new IllegalArgumentException( "Unsupported mimeType " + mimeType );
        }
        return ct;
    }

    /**
     * Accepts a bare suffix or a file name and matches case-sensitively, unlike
     * ContentTypeFactory.getContentTypeBySuffix, which lower-cases first. Throws
     * IllegalArgumentException when nothing matches.
     */
    public static ContentType getSuffix( String suffix )
    {
        if( suffixMap == null )
        {
            Map<String, ContentType> map = new HashMap<>();
            for( ContentType ct : values() )
            {
                for( String key : ct.getSuffices() )
                {
                    // The first constant declared wins a shared suffix, so reordering constants
                    // can change which type a suffix resolves to.
                    if( !map.containsKey( key ) )
                    {
                        map.put( key, ct );
                    }
                }
            }
            suffixMap = map;
        }

        // Keeps only the text after the last dot and does not change case. "report.pdf" gives
        // "pdf", while "a.tar.gz" gives "gz" and "photo.JPG" gives "JPG", and both of those throw.
        // A trailing dot leaves an empty suffix, which also throws. A null suffix fails here.
        String trueSuffix = suffix.contains( "." ) ? suffix.substring( suffix.lastIndexOf( '.' ) + 1 ) : suffix;

        ContentType ct = suffixMap.get( trueSuffix );
        if( ct == null )
        {
            throw new IllegalArgumentException( "Unsupported file suffix " + trueSuffix );
        }
        return ct;
    }

    /**
     * A constant declared with no suffixes gets an empty array from the varargs, not null.
     */
    private ContentType( String contentType, DocumentType documentType, String... suffixes )
    {
        this.contentType = contentType;
        this.suffixes = suffixes;
        this.documentType = documentType;

        // Cached once at construction, e.g. "image/png" gives 9.
        this.contentTypeLength = contentType.length();
    }

    /**
     * The mime type string
     *
     * @return the contentType
     */
    public String getMimeType()
    {
        return contentType;
    }

    /**
     * Get the length of the MimeType.
     *
     * @return Length of the MimeType
     */
    public int getMimeTypeLength()
    {
        return contentTypeLength;
    }

    /**
     * What document Type this is related to
     *
     * @return associated {@link DocumentType}
     */
    public DocumentType getDocumentType()
    {
        return documentType;
    }

    /**
     * The Mime file suffixes we support for this type.
     * <p>
     * Normally there is only one that is the "definitive" mime type, but there can be more.
     *
     * @return file suffixes
     */
    public String[] getSuffices()
    {
        // Returns the enum's own array. Changing its elements alters this constant for every
        // caller and for any lookup table built afterwards.
        return suffixes;
    }

    /**
     * @return null if no suffixes, otherwise the first listed in the contstructor
     */
    public String getDefaultSuffix()
    {
        // Returns null for a constant declared without suffixes, such as JSON. Otherwise it
        // returns the first one listed, e.g. "jpg" for IMAGE_JPEG.
        return suffixes == null ? null : suffixes.length == 0 ? null : suffixes[0];
    }
}
