package uk.org.synotra.util.io;

import java.io.IOException;

/**
 * Visits {@link ComplexFile}s, e.g. for {@link FileUtils#visitFiles(ComplexFileVisitor, java.util.Collection)}
 */
public interface ComplexFileVisitor<F extends ComplexFile>
{

	/**
	 * Visit a file
	 *
	 * @param file File to visit
	 * @return true if the file was acted on
	 * @throws IOException On I\O error
	 */
	boolean visit( F file )
		throws IOException;

}
