/*
 * Checks FileUtils reading, copying, line splitting, the containment check for directories, and
 * file finding and visiting, all against files in a JUnit temporary folder. The write helper
 * creates parent folders through FileUtils.mkdirs and stores text as UTF-8, and the tests compare
 * that text with what FileUtils reads back.
 */
package uk.org.synotra.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest
{

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write( File file, String text )
		throws Exception
	{
		FileUtils.mkdirs( file.getParentFile(), null );
		Files.write( file.toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
		return file;
	}

	@Test
	public void testReadAndCopy()
		throws Exception
	{
		File src = write( tmp.newFile( "a.txt" ), "hello\nworld" );
		assertEquals( "hello\nworld", FileUtils.read( src ).toString() );
		// The destination starts out longer than the source, so a copy that kept the old tail
		// would fail the byte comparison. The value 11 is the byte count of hello\nworld (5 + 1 +
		// 5).
		File dst = write( new File( tmp.getRoot(), "b.txt" ), "a much longer old content" );
		assertEquals( 11, FileUtils.copyFile( src, dst ) );
		assertArrayEquals( FileUtils.readBytes( src ), FileUtils.readBytes( dst ) );
	}

	@Test
	public void testReadLines()
		throws Exception
	{
		// The long line makes the reader refill its buffer partway through
		char[] longLine = new char[3000];
		Arrays.fill( longLine, 'x' );
		// CRLF, form feed and LF each end a line here. The blank line between the long line and
		// end must come back as an empty string.
		String text = "one\r\ntwo\fthree\n" + new String( longLine ) + "\n\nend";
		List<String> lines = FileUtils.readLines( write( tmp.newFile(), text ) );
		assertEquals( Arrays.asList( "one", "two", "three", new String( longLine ), "", "end" ), lines );
		// An empty reader gives an empty list, not a list holding one empty line.
		assertEquals( Collections.emptyList(), FileUtils.readLines( new StringReader( "" ) ) );
	}

	@Test
	public void testAssertFileInsideDirectory()
		throws Exception
	{
		File base = tmp.newFolder( "app" );
		FileUtils.assertFileInsideDirectory( base, new File( base, "conf/a.txt" ) );
		// Both a .. path that climbs out of app and a sibling folder whose name merely starts with
		// app must be refused.
		for( File outside : new File[] { new File( base, "../x.txt" ), new File( tmp.getRoot(), "app2/a.txt" ) } )
		{
			try
			{
				FileUtils.assertFileInsideDirectory( base, outside );
				// Reaching this line means no SecurityException was thrown.
				fail( outside.getPath() );
			}
			catch( SecurityException ex )
			{
				// expected
			}
		}
	}

	@Test
	public void testFindAndVisitFiles()
		throws Exception
	{
		File dir = tmp.newFolder( "src" );
		write( new File( dir, "top.txt" ), "t" );
		write( new File( dir, "sub/deep.txt" ), "d" );
		// A non-recursive search sees only top.txt.
		assertEquals( 1, FileUtils.findFiles( dir, FileUtils.FILE_FILTER, false ).size() );
		List<File> files = FileUtils.findFiles( dir, FileUtils.FILE_FILTER, true );
		assertEquals( 2, files.size() );

		File dest = new File( tmp.getRoot(), "dest" );
		assertTrue( FileUtils.visitFiles( FileUtils.getCopyFileVisitor( dest ), files, true ) );
		assertEquals( "d", FileUtils.read( new File( dest, "deep.txt" ) ).toString() );
		assertEquals( "t", FileUtils.read( new File( dest, "top.txt" ) ).toString() );
		// Without overwrite, a destination that is not older is kept
		assertFalse( FileUtils.visitFiles( FileUtils.getCopyFileVisitor( dest, false ), files ) );
	}

}
