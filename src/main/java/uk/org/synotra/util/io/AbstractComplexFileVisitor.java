package uk.org.synotra.util.io;

import uk.org.synotra.logging.Log;

/**
 * Base of {@link ComplexFileVisitor}s that log a message
 */
public abstract class AbstractComplexFileVisitor<F extends ComplexFile>
	implements ComplexFileVisitor<F>
{

	private final Log log;
	private final String message;

	/**
	 * @param log     Log to write to, or null for none
	 * @param message Message to log
	 */
	public AbstractComplexFileVisitor( Log log, String message )
	{
		this.log = log;
		this.message = message;
	}

	/**
	 * The message is kept for subclasses. info() does not add it to anything it logs.
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * Log at info level, if a log was given
	 */
	protected void info( String format, Object... args )
	{
		// A null log turns every call into a no-op, so subclasses need no null check.
		if( log != null )
		{
			log.info( format, args );
		}
	}

}
