package uk.org.synotra.util.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import uk.org.synotra.logging.Log;

public class FileUtils
{

	/**
	 * Filter that only accepts directories
	 */
	public static final FileFilter DIRECTORY_FILTER = new FileFilter()
	{
		@Override
		public boolean accept( File file )
		{
			// Unreadable directories are rejected as well as non-directories.
			return (file != null) && file.isDirectory() && file.canRead();
		}

	};

	/**
	 * Filter that only accepts files
	 */
	public static final FileFilter FILE_FILTER = new FileFilter()
	{
		@Override
		public boolean accept( File file )
		{
			return (file != null) && file.isFile() && file.canRead();
		}

	};

	/**
	 * Filter that only accepts java files
	 */
	public static final FileFilter JAVA_FILTER = new FileFilter()
	{
		@Override
		public boolean accept( File file )
		{
			return (file != null) && file.isFile() && file.canRead() && file.getName().endsWith( ".java" );
		}

	};

	/**
	 * Filter that only accepts jar files
	 */
	public static final FileFilter JAR_FILTER = new FileFilter()
	{
		@Override
		public boolean accept( File file )
		{
			return (file != null) && file.isFile() && file.canRead() && file.getName().endsWith( ".jar" );
		}

	};

	/**
	 * Filter that accepts any non-null file
	 */
	public static final FileFilter EVERYTHING_FILTER = new FileFilter()
	{
		@Override
		public boolean accept( File file )
		{
			// Unlike the other filters, this one requires neither existence nor read permission.
			return (file != null);
		}

	};

	private FileUtils()
	{}

	public static FileFilter getContentsFileFilter( File directory )
		throws IOException
	{
		// Canonicalised once here so each accept call only has to resolve the candidate.
		final String dirPath = directory.getCanonicalPath();
		return new FileFilter()
		{
			@Override
			public boolean accept( File file )
			{
				try
				{
					// A file with no parent, such as a bare relative name or a root, is rejected.
					if( (file == null) || (file.getParentFile() == null) )
					{
						return false;
					}
					else
					{
						// Anything whose parent's canonical path is or lies under the directory's
						// passes, so entries in subdirectories are accepted too, not only direct
						// children.
						return file.getParentFile().getCanonicalFile().toPath().startsWith( dirPath );
					}
				}
				catch( IOException ex )
				{
					// A path that cannot be canonicalised is treated as outside rather than
					// failing the filter.
					return false;
				}
			}
		};
	}

	public static File makeFileRelative( File baseDir, File file )
		throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();

		// Both paths are canonical, so symbolic links and '..' segments are resolved before the
		// prefix test.
		if( !new File( filePath ).toPath().startsWith( basePath ) )
		{
			throw new IllegalArgumentException( "File " + filePath + " is not inside " + basePath );
		}
		else if( file.isAbsolute() )
		{
			// The base itself gives an empty path.
			return new File( filePath.substring( Math.min( filePath.length(), basePath.length() + 1 ) ) );
		}
		else
		{
			// A relative file is returned as given, not rebuilt from its canonical path.
			return file;
		}
	}

	public static URL[] toURL( File... files )
		throws MalformedURLException
	{
		URL[]   urls = new URL[files.length];

		for( int i = 0; i < files.length; i++ )
		{
			// toURI escapes characters such as spaces and, for an existing directory, ends the URL
			// with a slash, which URL class loaders need to treat it as a directory.
			urls[i] = files[i].toURI().toURL();
		}

		return urls;
	}

	public static URL[] toURLArray( Collection<File> files )
		throws MalformedURLException
	{
		List<URL>   urls = toURL( files );
		return urls.toArray( new URL[urls.size()] );
	}

	public static List<URL> toURL( Collection<File> files )
		throws MalformedURLException
	{
		List<URL>   urls = new ArrayList<URL>();

		for( File file: files )
		{
			urls.add( file.toURI().toURL() );
		}

		return urls;
	}

	public static byte[] readBytes( File file )
		throws IOException
	{
		FileInputStream fis = new FileInputStream( file );
		try
		{
			return readBytes( fis );
		}
		finally
		{
			fis.close();
		}
	}

	public static byte[] readBytes( InputStream is )
		throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		copy( is, baos );
		return baos.toByteArray();
	}

	/**
	 * Copies the contents of one file into another via the use of channels.
	 * <p>
	 * This just uses the FileChannel.transferFrom method so may not work if the channels are not of the same type.
	 * <p>
	 * The destination file will be overriden if it exists.
	 *
	 * @param sourceFile      File to be copied
	 * @param destinationFile Target file
	 * @throws java.io.IOException
	 */
	public static final int copyFile( File sourceFile, File destinationFile )
		throws IOException
	{
		// The source is opened before the destination and each channel is closed in its own
		// finally, so a failure opening the destination still closes the source.
		FileChannel src = new RandomAccessFile( sourceFile, "r" ).getChannel();
		try
		{
			// Mode "rw" creates the file if absent but keeps an existing file's length, which is
			// why the truncate below is needed.
			FileChannel dst = new RandomAccessFile( destinationFile, "rw" ).getChannel();
			try
			{
				// copy forces the data to disk before the truncate runs.
				int count = copy( src, dst );
				// Discard any previous content beyond the copied data
				dst.truncate( src.size() );
				return count;
			}
			finally
			{
				dst.close();
			}
		}
		finally
		{
			src.close();
		}
	}

	/**
	 * Copies the contents of one file into another via the use of channels.
	 * <p>
	 * This just uses the FileChannel.transferFrom method so may not work if the channels are not of the same type.
	 *
	 * @param src Source channel
	 * @param dst Destination channel
	 * @throws java.io.IOException
	 */
	public static final int copy( FileChannel src, FileChannel dst )
		throws IOException
	{
		// The source size is read once, so bytes appended to the source during the copy are not
		// included.
		long size = src.size();
		long count = 0L;
		// An empty source skips both the transfer and the force, and 0 is returned.
		if( size > 0 )
		{
			do
			{
				// transferFrom may move fewer bytes than asked, so the running count serves as
				// both the write position and the amount done; e.g. size 10000 after a first call
				// of 8192 asks for the remaining 1808 at position 8192.
				count += dst.transferFrom( src, count, size - count );
			}
			while( count < size );
			// Force the update to disk
			dst.force( true );
		}
		return (int) count;
	}

	public static final int transferFrom( File sourceFile, WritableByteChannel dst )
		throws IOException
	{
		return transferFrom( sourceFile, dst, 0 );
	}

	/**
	 * Copies the contents of a file into a channel.
	 *
	 * @param sourceFile File to be copied
	 * @param dst        Output channel
	 * @throws java.io.IOException
	 */
	public static final int transferFrom( File sourceFile, WritableByteChannel dst, int bufferSize )
		throws IOException
	{
		FileChannel src = new RandomAccessFile( sourceFile, "r" ).getChannel();
		try
		{
			return transferFrom( src, dst, bufferSize );
		}
		finally
		{
			src.close();
		}
	}

	public static final int transferFrom( ReadableByteChannel src, WritableByteChannel dst )
		throws IOException
	{
		return transferFrom( src, dst, 0 );
	}

	/**
	 * Transfers the contents of one channel into another channel.
	 * <p>
	 *
	 * @param src Source channel
	 * @param dst Destination channel
	 * @throws java.io.IOException
	 */
	public static final int transferFrom( ReadableByteChannel src, WritableByteChannel dst, int bufferSize )
		throws IOException
	{
		// Any bufferSize below 1024, including the 0 passed by the shorter overloads, falls back
		// to 100 * 1024 = 102400 bytes.
		ByteBuffer buf = ByteBuffer.allocate( bufferSize < 1024 ? 100 * 1024 : bufferSize );

		int size = 0;

		for( ;; )
		{
			buf.clear();
			// Only end of stream (-1) stops the loop; a read of 0 bytes just goes round again.
			if( src.read( buf ) < 0 )
			{
				break;
			}
			else
			{
				buf.flip();
				// A single write may take only part of the buffer, so keep writing until it is
				// drained before the next clear.
				while( buf.remaining() > 0 )
				{
					size += dst.write( buf );
				}
			}
		}
		// The count is of bytes written to dst, which equals the bytes read once the loop ends.
		return size;
	}

	/**
	 * Copies the contents of a file to an OutputStream.
	 *
	 * @param file File to be copied
	 * @param os   Output stream
	 * @throws java.io.IOException
	 */
	public static final int copyFile( File file, OutputStream os )
		throws IOException
	{
		InputStream is = new FileInputStream( file );
		try
		{
			return copy( is, os );
		}
		finally
		{
			is.close();
		}
	}

	/**
	 * Copies the contents of a InputStream into a file.
	 *
	 * @param is   Input stream
	 * @param file File to be copied
	 * @throws java.io.IOException
	 */
	public static final int copyFile( InputStream is, File file )
		throws IOException
	{
		OutputStream os = new FileOutputStream( file );
		try
		{
			return copy( is, os );
		}
		finally
		{
			os.close();
		}
	}

	public static final int copy( InputStream is, OutputStream os )
		throws IOException
	{
		int c = 0;
		byte[] b = new byte[1024];
		int s = is.read( b );
		// Stops only at end of stream; neither stream is closed or flushed here, that stays with
		// the caller.
		while( s > -1 )
		{
			// The returned total is the number of bytes copied.
			c += s;
			os.write( b, 0, s );
			s = is.read( b );
		}
		return c;
	}

	public static final int copy( Reader r, Writer w )
		throws IOException
	{
		// Returns the number of chars copied; neither the Reader nor the Writer is closed or
		// flushed.
		int c = 0;
		char[] b = new char[1024];
		int s = r.read( b );
		while( s > -1 )
		{
			c += s;
			w.write( b, 0, s );
			s = r.read( b );
		}
		return c;
	}

	/**
	 * Utility method to read the full contents of a file into a String.
	 *
	 * @param f File to read
	 * @return StringBuilder containing the file's contents
	 * @throws java.io.IOException Should an I\O exception occur
	 */
	public static final StringBuilder read( File f )
		throws IOException
	{
		return read( f, new StringBuilder() );
	}

	/**
	 * Utility method to read the full contents of a file into a String.
	 *
	 * @param f  File to read
	 * @param sb StringBuilder to add to the file's content
	 * @return StringBuilder containing the file's contents
	 * @throws java.io.IOException Should an I\O exception occur
	 */
	public static final StringBuilder read( File f, StringBuilder sb )
		throws IOException
	{
		// FileReader decodes with the platform default charset, so the same file can read
		// differently on different machines.
		FileReader fr = new FileReader( f );
		try
		{
			return readImpl( new BufferedReader( fr ), sb );
		}
		finally
		{
			fr.close();
		}
	}

	public static final StringBuilder read( InputStream is )
		throws IOException
	{
		return read( is, new StringBuilder() );
	}

	public static final StringBuilder read( Reader r )
		throws IOException
	{
		return read( r, new StringBuilder() );
	}

	public static final StringBuilder read( InputStream is, StringBuilder sb )
		throws IOException
	{
		// InputStreamReader without a charset also uses the platform default.
		return read( new InputStreamReader( is ), sb );
	}

	public static final StringBuilder read( Reader r, StringBuilder sb )
		throws IOException
	{
		// An existing BufferedReader is used as is rather than wrapped a second time.
		if( r instanceof BufferedReader )
		{
			return readImpl( BufferedReader.class.cast( r ), sb );
		}
		else
		{
			return readImpl( new BufferedReader( r ), sb );
		}
	}

	private static final StringBuilder readImpl( BufferedReader r, StringBuilder sb )
		throws IOException
	{
		// Appends to the caller's StringBuilder, so any existing content stays ahead of the new
		// text.
		char[] b = new char[1024];
		int s = r.read( b );
		while( s > -1 )
		{
			sb.append( b, 0, s );
			s = r.read( b );
		}
		return sb;
	}

	/**
	 * Reads the lines from a file and returns them as a List
	 *
	 * @param f File to read
	 * @return List of lines
	 * @throws java.io.IOException On I\O error
	 */
	public static final List<String> readLines( File f )
		throws IOException
	{
		return readLines( f, new ArrayList<String>() );
	}

	/**
	 * Reads the lines from a file and returns them as a List
	 *
	 * @param f    File to read
	 * @param list List to add lines to
	 * @return List of lines
	 * @throws java.io.IOException On I\O error
	 */
	public static final List<String> readLines( File f, List<String> list )
		throws IOException
	{
		FileReader fr = new FileReader( f );
		try
		{
			return readLines( fr, list );
		}
		finally
		{
			fr.close();
		}
	}

	/**
	 * Reads the lines from an InputStream and returns them as a List
	 *
	 * @param is InputStream to read
	 * @return List of lines
	 * @throws java.io.IOException On I\O error
	 */
	public static final List<String> readLines( InputStream is )
		throws IOException
	{
		return readLines( is, new ArrayList<String>() );
	}

	/**
	 * Reads the lines from a Reader and returns them as a List
	 *
	 * @param r Reader to read
	 * @return List of lines
	 * @throws java.io.IOException On I\O error
	 */
	public static final List<String> readLines( Reader r )
		throws IOException
	{
		return readLines( r, new ArrayList<String>() );
	}

	/**
	 * Reads the lines from an InputStream and returns them as a List
	 *
	 * @param is   InputStream to read
	 * @param list List to add lines to
	 * @return List of lines
	 * @throws java.io.IOException On I\O error
	 */
	public static final List<String> readLines( InputStream is, List<String> list )
		throws IOException
	{
		return readLines( new InputStreamReader( is ), list );
	}

	/**
	 * Reads the lines from a Reader and returns them as a List
	 *
	 * @param r    Reader to read
	 * @param list List to add lines to
	 * @return List of lines
	 * @throws java.io.IOException On I\O error
	 */
	public static final List<String> readLines( Reader r, List<String> list )
		throws IOException
	{
		return readLines( new BufferedCharReader( r ), list );
	}

	/**
	 * Reads the lines from a BufferedCharReader and returns them as a List
	 *
	 * @param r BufferedCharReader to read
	 * @return List of lines
	 * @throws java.io.IOException On I\O error
	 */
	public static final List<String> readLines( BufferedCharReader r )
		throws IOException
	{
		return readLines( r, new ArrayList<String>() );
	}

	/**
	 * Reads the lines from a BufferedCharReader and returns them as a List
	 *
	 * @param r    BufferedCharReader to read
	 * @param list List to add lines to
	 * @return List of lines
	 * @throws java.io.IOException On I\O error
	 */
	public static final List<String> readLines( BufferedCharReader r, List<String> list )
		throws IOException
	{
		r.fill();

		StringBuilder sb = new StringBuilder();

		while( r.getAvailable() > 0 )
		{
			char c = r.getCurrent();
			switch( c )
			{
				// Both newline and form feed end a line; consecutive breaks yield empty strings in
				// the list.
				case '\n':
				case '\f':
					list.add( sb.toString() );
					sb.setLength( 0 );
					break;
				default:
					// Characters below space other than the two line breaks are dropped, so the
					// '\r' of a CRLF pair, tabs and other control characters never reach a line.
					if( c >= ' ' )
					{
						sb.append( c );
					}
			}
			r.moveForward( 1 );
		}

		// Trailing text without a final break still becomes a line, but a break at the very end
		// does not add an empty last line.
		if( sb.length() > 0 )
		{
			list.add( sb.toString() );
		}

		return list;
	}

	/**
	 * Recursively find a list of files starting from a root directory.
	 *
	 * @param directory Directory to start from
	 * @param filter    Filter to apply
	 * @param recurse   Whether to recurse directories
	 * @return List of files
	 */
	public static List<File> findFiles( File directory, FileFilter filter, boolean recurse )
	{
		return findFiles( null, directory, filter, recurse );
	}

	/**
	 * Recursively find a list of files starting from a root directory.
	 *
	 * @param files     List of files to add to, or null
	 * @param directory Directory to start from
	 * @param filter    Filter to apply
	 * @param recurse   Whether to recurse directories
	 * @return List of files
	 */
	public static List<File> findFiles( List<File> files, File directory, FileFilter filter, boolean recurse )
	{
		// A given list is appended to and returned; null starts a new one.
		List<File> ret = files == null ? new ArrayList<File>() : files;
		// listFiles returns null when directory is not a readable directory, so callers must pass
		// one; the list-based findFiles checks this before calling.
		for( File file: directory.listFiles( filter ) )
		{
			ret.add( file );
		}
		if( recurse )
		{
			// Subdirectories are reached through DIRECTORY_FILTER, independent of filter, so
			// recursion descends into directories the filter rejects, and a directory the filter
			// accepts is both added and descended.
			for( File dir: directory.listFiles( DIRECTORY_FILTER ) )
			{
				findFiles( ret, dir, filter, true );
			}
		}
		return ret;
	}

	/**
	 * Assert that the file is a descendent of the base directory. This is to prevent access outside the installation directory.
	 *
	 * @param baseDirectory Base directory
	 * @param file          File
	 *
	 * @throws SecurityException if the file lies outside the base directory
	 */
	public static void assertFileInsideDirectory( File baseDirectory, File file )
	{
		// Normalised paths compare whole names, so '..' segments and a sibling sharing the base
		// name's prefix are outside.
		Path basePath = baseDirectory.toPath().toAbsolutePath().normalize();
		if( !file.toPath().toAbsolutePath().normalize().startsWith( basePath ) )
		{
			throw new SecurityException( "Not permitted to write outside the installation directory " + basePath );
		}
	}

	public static File mkdir( File dir, Log log )
	{
		// Logs only when the directory was actually made; an existing directory or a failure
		// returns quietly with the same File.
		if( dir.mkdir() )
		{
			if( log != null )
			{
				log.info( "Created %s", dir.getPath() );
			}
		}
		return dir;
	}

	public static File mkdirs( File dir, Log log )
	{
		// null is allowed so callers can pass getParentFile() of a bare file name.
		if( dir != null )
		{
			if( dir.mkdirs() )
			{
				if( log != null )
				{
					log.info( "Created %s", dir.getPath() );
				}
			}
		}
		return dir;
	}

	public static boolean visitFiles( FileVisitor visitor, Collection<File> files )
		throws IOException
	{
		return visitFiles( visitor, files, false );
	}

	public static boolean visitFiles( FileVisitor visitor, Collection<File> files, boolean allModified )
		throws IOException
	{
		// The flag picks both the starting value and the operator.
		boolean ret = allModified;
		if( allModified )
		{
			for( File file: files )
			{
				// &= does not short-circuit, so every file is visited; the result is true only if
				// every visit returned true, and an empty collection gives true.
				ret &= visitor.visit( file );
			}
		}
		else
		{
			for( File file: files )
			{
				// Every file is visited; the result is true if any visit returned true, and false
				// for an empty collection.
				ret |= visitor.visit( file );
			}
		}
		return ret;
	}

	public static boolean visitFiles( ComplexFileVisitor visitor, Collection<ComplexFile> files )
		throws IOException
	{
		return visitFiles( visitor, files, false );
	}

	public static boolean visitFiles( ComplexFileVisitor visitor, Collection<ComplexFile> files, boolean allModified )
		throws IOException
	{
		boolean ret = allModified;
		if( allModified )
		{
			for( ComplexFile file: files )
			{
				ret &= visitor.visit( file );
			}
		}
		else
		{
			for( ComplexFile file: files )
			{
				ret |= visitor.visit( file );
			}
		}
		return ret;
	}

	public static List<File> scanFiles( FileFilter fileFilter, String... sources )
	{
		return scanFiles( fileFilter, Arrays.asList( sources ) );
	}

	public static List<File> scanFiles( FileFilter fileFilter, List<String> sources )
	{
		List<File> files = new ArrayList<File>();

		for( String dir: sources )
		{
			files.add( new File( dir ) );
		}

		return findFiles( fileFilter, files );
	}

	public static List<File> findFiles( FileFilter fileFilter, List<File> sources )
	{
		List<File> files = new ArrayList<File>();

		for( File dir: sources )
		{
			// Sources that are missing, not directories or unreadable are skipped silently.
			if( dir.isDirectory() && dir.canRead() )
			{
				findFiles( files, dir, fileFilter, true );
			}
		}

		return files;
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexSetExecutableVisitor( final boolean state )
	{
		return getComplexSetExecutableVisitor( null, state, true );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexSetExecutableVisitor( final boolean state, final boolean ownerOnly )
	{
		return getComplexSetExecutableVisitor( null, state, ownerOnly );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexSetExecutableVisitor( Log log, final boolean state )
	{
		return getComplexSetExecutableVisitor( log, state, true );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexSetExecutableVisitor( Log log, final boolean state, final boolean ownerOnly )
	{
		final String msg = state ? "Set executable on %s" : "Cleared executable on %s";
		return new AbstractComplexFileVisitor<F>( log, msg )
		{
			@Override
			public boolean visit( ComplexFile file )
				throws IOException
			{
				// Returns the result of setExecutable, false when the permission could not be
				// changed.
				return file.getDestinationFile().setExecutable( state, ownerOnly );
			}
		};
	}

	public static FileVisitor getSetExecutableVisitor( final boolean state )
	{
		return getSetExecutableVisitor( null, state, true );
	}

	public static FileVisitor getSetExecutableVisitor( final boolean state, final boolean ownerOnly )
	{
		return getSetExecutableVisitor( null, state, ownerOnly );
	}

	public static FileVisitor getSetExecutableVisitor( Log log, final boolean state )
	{
		return getSetExecutableVisitor( log, state, true );
	}

	public static FileVisitor getSetExecutableVisitor( Log log, final boolean state, final boolean ownerOnly )
	{
		final String msg = state ? "Set executable on %s" : "Cleared executable on %s";
		return new AbstractFileVisitor( log, msg )
		{
			@Override
			protected boolean execute( File file )
				throws IOException
			{
				return file.setExecutable( state, ownerOnly );
			}
		};
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexSetReadOnlyVisitor( final boolean state )
	{
		return getComplexSetReadOnlyVisitor( null, state, true );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexSetReadOnlyVisitor( final boolean state, final boolean ownerOnly )
	{
		return getComplexSetReadOnlyVisitor( null, state, ownerOnly );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexSetReadOnlyVisitor( Log log, final boolean state )
	{
		return getComplexSetReadOnlyVisitor( log, state, true );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexSetReadOnlyVisitor( Log log, final boolean state, final boolean ownerOnly )
	{
		final String msg = state ? "Set readable on %s" : "Cleared readable on %s";
		return new AbstractComplexFileVisitor<F>( log, msg )
		{
			@Override
			public boolean visit( ComplexFile file )
				throws IOException
			{
				return file.getDestinationFile().setReadable( state, ownerOnly );
			}
		};
	}

	public static FileVisitor getSetReadOnlyVisitor( final boolean state )
	{
		return getSetReadOnlyVisitor( null, state, true );
	}

	public static FileVisitor getSetReadOnlyVisitor( final boolean state, final boolean ownerOnly )
	{
		return getSetReadOnlyVisitor( null, state, ownerOnly );
	}

	public static FileVisitor getSetReadOnlyVisitor( Log log, final boolean state )
	{
		return getSetReadOnlyVisitor( log, state, true );
	}

	public static FileVisitor getSetReadOnlyVisitor( Log log, final boolean state, final boolean ownerOnly )
	{
		final String msg = state ? "Set readable on %s" : "Cleared readable on %s";
		return new AbstractFileVisitor( log, msg )
		{
			@Override
			protected boolean execute( File file )
				throws IOException
			{
				return file.setReadable( state, ownerOnly );
			}
		};
	}

	public static FileVisitor getSetWritableVisitor( final boolean state )
	{
		return getSetWritableVisitor( null, state, true );
	}

	public static FileVisitor getSetWritableVisitor( final boolean state, final boolean ownerOnly )
	{
		return getSetWritableVisitor( null, state, ownerOnly );
	}

	public static FileVisitor getSetWritableVisitor( Log log, final boolean state )
	{
		return getSetWritableVisitor( log, state, true );
	}

	public static FileVisitor getSetWritableVisitor( Log log, final boolean state, final boolean ownerOnly )
	{
		final String msg = state ? "Set writable on %s" : "Cleared writable on %s";
		return new AbstractFileVisitor( log, msg )
		{
			@Override
			protected boolean execute( File file )
				throws IOException
			{
				return file.setWritable( state, ownerOnly );
			}
		};
	}

	public static FileVisitor getCopyFileVisitor( File destinationDirectory )
	{
		return getCopyFileVisitor( null, destinationDirectory, true );
	}

	public static FileVisitor getCopyFileVisitor( File destinationDirectory, boolean overwrite )
	{
		return getCopyFileVisitor( null, destinationDirectory, overwrite );
	}

	public static FileVisitor getCopyFileVisitor( Log log, File destinationDirectory )
	{
		return getCopyFileVisitor( log, destinationDirectory, true );
	}

	public static FileVisitor getCopyFileVisitor( Log log, String message, File destinationDirectory )
	{
		return getCopyFileVisitor( log, message, destinationDirectory, true );
	}

	public static FileVisitor getCopyFileVisitor( Log log, File destinationDirectory, boolean overwrite )
	{
		return getCopyFileVisitor( log, "Copied %s to " + destinationDirectory.getPath(), destinationDirectory, overwrite );
	}

	public static FileVisitor getCopyFileVisitor( Log log, String message, final File destinationDirectory, final boolean overwrite )
	{
		return new AbstractFileVisitor( log, message )
		{
			@Override
			protected boolean execute( File file )
				throws IOException
			{
				// Only the file name is kept, so the destination is flat under
				// destinationDirectory whatever directory the source sat in.
				File destinationFile = new File( destinationDirectory, file.getName() );
				// With overwrite off, an existing destination is replaced only when the source is
				// strictly newer by lastModified.
				boolean copy = !destinationFile.exists() || overwrite;
				if( !copy )
				{
					copy = file.lastModified() > destinationFile.lastModified();
				}
				if( copy )
				{
					FileUtils.mkdirs( destinationFile.getParentFile(), log );
					FileUtils.copyFile( file, destinationFile );
					return true;
				}
				return false;
			}
		};
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexCopyFileVisitor( File destinationDirectory )
	{
		return getComplexCopyFileVisitor( null, destinationDirectory, true );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexCopyFileVisitor( File destinationDirectory, boolean overwrite )
	{
		return getComplexCopyFileVisitor( null, destinationDirectory, overwrite );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexCopyFileVisitor( Log log, File destinationDirectory )
	{
		return getComplexCopyFileVisitor( log, destinationDirectory, true );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexCopyFileVisitor( Log log, String message, File destinationDirectory )
	{
		return getComplexCopyFileVisitor( log, message, destinationDirectory, true );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexCopyFileVisitor( Log log, File destinationDirectory, boolean overwrite )
	{
		return getComplexCopyFileVisitor( log, "Copied %s to " + destinationDirectory.getPath(), destinationDirectory, overwrite );
	}

	public static <F extends ComplexFile> ComplexFileVisitor<F> getComplexCopyFileVisitor( Log log, String message, final File destinationDirectory, final boolean overwrite )
	{
		return new AbstractComplexFileVisitor<F>( log, message )
		{
			@Override
			public boolean visit( ComplexFile file )
				throws IOException
			{
				File sourceFile = file.getSourceFile();
				// Unlike the plain copy visitor, the destination keeps the ComplexFile's
				// destination path below destinationDirectory.
				File destinationFile = new File( destinationDirectory, file.getDestinationFile().getPath() );
				boolean copy = !destinationFile.exists() || overwrite;
				if( !copy )
				{
					copy = sourceFile.lastModified() > destinationFile.lastModified();
				}
				if( copy )
				{
					FileUtils.mkdirs( destinationFile.getParentFile(), log );
					FileUtils.copyFile( sourceFile, destinationFile );
					// This visitor logs the copy itself, with both source and destination.
					info( getMessage(), sourceFile, destinationFile );
					return true;
				}
				return false;
			}
		};
	}

}
