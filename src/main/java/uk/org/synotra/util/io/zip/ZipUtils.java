/*
 * Static helpers that build a zip file from an explicit file list or from files found under a base
 * directory with a filter. Every overload ends in one of the two list-based methods. These open
 * the zip file, run a ZipFileVisitor over the list through FileUtils.visitFiles, and close the
 * stream in a finally block even when visiting throws. The Log variants pass the log on to the
 * visitor, and the others pass none. Entry names are relative to baseDirectory when it is given,
 * and are plain file names otherwise.
 */
package uk.org.synotra.util.io.zip;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipOutputStream;

import uk.org.synotra.logging.Log;
import uk.org.synotra.util.io.FileUtils;

public class ZipUtils
{

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private ZipUtils()
    {
    }

    public static void createZip( File zipFile,
                                  List<File> files )
        throws IOException
    {
        // A null base directory leaves each entry named by its file name alone.
        createZip( zipFile, (File) null, files );
    }

    public static void createZip( File zipFile,
                                  File baseDirectory,
                                  FileFilter filter,
                                  boolean recurse )
        throws IOException
    {
        // The same directory is both the search root and the base for entry names, so found files
        // keep their paths relative to it.
        createZip( zipFile, baseDirectory, FileUtils.findFiles( baseDirectory, filter, recurse ) );
    }

    public static void createZip( File zipFile,
                                  File baseDirectory,
                                  List<File> files )
        throws IOException
    {
        // FileOutputStream creates or truncates zipFile. Closing the ZipOutputStream in finally
        // also finishes the archive and closes the file, so a failure part way leaves a shorter
        // zip rather than an open handle.
        ZipOutputStream zos = new ZipOutputStream( new FileOutputStream( zipFile ) );
        try {
            ZipFileVisitor visitor = new ZipFileVisitor( zos, baseDirectory );
            FileUtils.visitFiles( visitor, files );
        } finally {
            zos.close();
        }
    }

    public static void createZip( Log log,
                                  File zipFile,
                                  List<File> files )
        throws IOException
    {
        createZip( log, zipFile, (File) null, files );
    }

    public static void createZip( Log log,
                                  File zipFile,
                                  File baseDirectory,
                                  FileFilter filter,
                                  boolean recurse )
        throws IOException
    {
        createZip( log, zipFile, baseDirectory, FileUtils.findFiles( baseDirectory, filter, recurse ) );
    }

    public static void createZip( Log log,
                                  File zipFile,
                                  File baseDirectory,
                                  List<File> files )
        throws IOException
    {
        ZipOutputStream zos = new ZipOutputStream( new FileOutputStream( zipFile ) );
        try {
            ZipFileVisitor visitor = new ZipFileVisitor( log, zos, baseDirectory );
            FileUtils.visitFiles( visitor, files );
        } finally {
            zos.close();
        }
    }

}
