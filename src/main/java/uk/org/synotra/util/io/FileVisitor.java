package uk.org.synotra.util.io;

import java.io.File;
import java.io.IOException;

/**
 * Visits files, e.g. for {@link FileUtils#visitFiles(FileVisitor, java.util.Collection)}
 */
public interface FileVisitor
{

	/**
	 * Visit a file
	 *
	 * @param file File to visit
	 * @return true if the file was acted on
	 * @throws IOException On I\O error
	 */
	boolean visit( File file )
		throws IOException;

}
