package uk.org.synotra.util.io;

import java.io.File;

/**
 * A file with both a source and a destination
 */
public interface ComplexFile
{

	/**
	 * Paired with getDestinationFile. Visitors receive both files through one object.
	 */
	File getSourceFile();

	File getDestinationFile();

}
