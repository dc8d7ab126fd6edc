package uk.org.synotra.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A log over a log4j {@link Logger}. A message is formatted with {@link String#format(String, Object...)} only
 * when arguments are given, so a message holding {@code %} is logged as it is.
 */
public final class Log
{

    private final Logger logger;

    public Log( Class<?> clazz )
    {
        logger = Logger.getLogger( clazz );
    }

    public void info( String format, Object... args )
    {
        log( Level.INFO, null, format, args );
    }

    public void debug( String format, Object... args )
    {
        log( Level.DEBUG, null, format, args );
    }

    public void warn( String format, Object... args )
    {
        log( Level.WARN, null, format, args );
    }

    /**
     * Log an error with the stack trace of {@code t}.
     */
    public void error( String format, Throwable t, Object... args )
    {
        log( Level.ERROR, t, format, args );
    }

    private void log( Level level, Throwable t, String format, Object... args )
    {
        // The level is checked first, so a disabled message is never formatted.
        if( logger.isEnabledFor( level ) ) {
            // Formatting happens only when there are arguments. This keeps String.format from
            // throwing on a plain message that holds a stray "%".
            boolean formatted = format != null && args != null && args.length > 0;
            logger.log( level, formatted ? String.format( format, args ) : format, t );
        }
    }

}
