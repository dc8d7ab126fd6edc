package uk.org.synotra.util.concurrent;

import uk.org.synotra.logging.Log;

/**
 * {@link ReadWriteConcurrencySupport} with the {@link Log} of the subclass.
 */
public class ConcurrencySupport
    extends ReadWriteConcurrencySupport
{

    private static final long serialVersionUID = 1L;
    private transient Log log;

    public Log getLog()
    {
        // The log is transient, so it is null after deserialization and is built again here on
        // first use.
        if( log == null ) {
            log = new Log( getClass() );
        }
        return log;
    }

}
