package uk.org.synotra.logging;

/**
 * Gives a subclass the {@link Log} of its own class.
 */
public class LogSupport
{

    private transient Log log;

    public LogSupport()
    {
    }

    public Log getLog()
    {
        // The log is created on first use. The field is transient, so a deserialised instance
        // builds its log again here.
        if( log == null ) {
            log = new Log( getClass() );
        }
        return log;
    }

}
