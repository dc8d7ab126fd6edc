package uk.org.synotra.util.io;

import java.io.File;
import java.io.IOException;

import uk.org.synotra.logging.Log;

/**
 * A {@link FileVisitor} that logs its message with each file it acted on
 */
public abstract class AbstractFileVisitor
	implements FileVisitor
{

	private final Log log;
	private final String message;

	/**
	 * @param log     Log to write to, or null for none
	 * @param message Message logged with the file as its argument
	 */
	public AbstractFileVisitor( Log log, String message )
	{
		this.log = log;
		this.message = message;
	}

	@Override
	public boolean visit( File file )
		throws IOException
	{
		// execute runs first, and its IOException passes up with nothing logged.
		boolean ret = execute( file );
		// Files not acted on are never logged.
		if( ret && log != null )
		{
			log.info( message, file );
		}
		return ret;
	}

	/**
	 * Act on a file
	 *
	 * @param file File to act on
	 * @return true if the file was acted on
	 * @throws IOException On I\O error
	 */
	protected abstract boolean execute( File file )
		throws IOException;

}
