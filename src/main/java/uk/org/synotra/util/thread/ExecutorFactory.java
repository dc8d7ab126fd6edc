package uk.org.synotra.util.thread;

import uk.org.synotra.util.concurrent.ReadWriteConcurrencySupport;

/**
 * Base of the factories that hand out executors, giving them the read and write locks that guard their maps.
 */
public abstract class ExecutorFactory
    extends ReadWriteConcurrencySupport
{

    /**
     * Fixes the identifier that serialisation checks, instead of one computed from the class.
     */
    private static final long serialVersionUID = 1L;

}
