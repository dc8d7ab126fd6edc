/*
 * Writes a visited file or directory into a caller-supplied ZipOutputStream as one zip entry,
 * named relative to an optional base directory and optional prefix. execute builds the entry name
 * from baseDir and dirPrefix, opens the entry, copies the bytes of regular files, and closes the
 * entry. The stream is never closed here, so whoever created it must close it after the last file.
 * The base directory and prefix are read on every execute call, so they should be set before any
 * file is handled.
 */
package uk.org.synotra.util.io.zip;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import uk.org.synotra.logging.Log;
import uk.org.synotra.util.io.AbstractFileVisitor;
import uk.org.synotra.util.io.FileUtils;
import uk.org.synotra.util.string.StringUtils;

public class ZipFileVisitor
    extends AbstractFileVisitor
{

    private final ZipOutputStream zos;
    private String baseDir;
    private String dirPrefix;

    public ZipFileVisitor( ZipOutputStream zos )
    {
        this( (Log) null, zos );
    }

    public ZipFileVisitor( Log log, ZipOutputStream zos )
    {
        this( log, "Added %s to zip", zos );
    }

    public ZipFileVisitor( Log log, String message, ZipOutputStream zos )
    {
        super( log, message );
        this.zos = zos;
    }

    public ZipFileVisitor( ZipOutputStream zos, File baseDir )
        throws IOException
    {
        this( (Log) null, zos );
        setBaseDir( baseDir );
    }

    public ZipFileVisitor( Log log, ZipOutputStream zos, File baseDir )
        throws IOException
    {
        this( log, zos );
        setBaseDir( baseDir );
    }

    public ZipFileVisitor( Log log, String message, ZipOutputStream zos, File baseDir )
        throws IOException
    {
        this( log, message, zos );
        setBaseDir( baseDir );
    }

    public void setDirPrefix( String dirPrefix )
    {
        // Normalizes the prefix to end with a slash, e.g. "docs" becomes "docs/", giving entries
        // like "docs/a.txt".
        if( dirPrefix != null && !dirPrefix.endsWith( "/" ) ) {
            this.dirPrefix = dirPrefix + "/";
        } else {
            this.dirPrefix = dirPrefix;
        }
    }

    public void setBaseDir( String baseDir )
    {
        this.baseDir = baseDir;
    }

    public void setBaseDir( File baseDir )
        throws IOException
    {
        // Stored as a canonical path because execute compares it with the file's canonical path;
        // the String overload stores its value as given, so it only matches if already canonical.
        this.baseDir = baseDir == null ? null : baseDir.getCanonicalPath();
    }

    @Override
    protected boolean execute( File file )
        throws IOException
    {
        String name = file.getCanonicalPath();
        // Example: baseDir "/data" and file "/data/sub/a.txt" give "sub/a.txt". Appending the
        // separator stops "/database/x" from matching "/data". Files outside the base keep only
        // their own name.
        if( baseDir != null && name.startsWith( baseDir + File.separator ) ) {
            name = name.substring( baseDir.length() + 1 );
        } else {
            name = file.getName();
        }

        if( StringUtils.isStringNotEmpty( dirPrefix ) ) {
            name = dirPrefix + name;
        }

        // A trailing slash is what makes ZipEntry treat the entry as a directory.
        if( file.isDirectory() ) {
            name = name + "/";
        }

        ZipEntry ze = new ZipEntry( name );
        zos.putNextEntry( ze );

        // Only regular files have content copied; directories get an empty entry.
        if( file.isFile() ) {
            FileUtils.copyFile( file, zos );
        }

        zos.closeEntry();
        return true;
    }

}
