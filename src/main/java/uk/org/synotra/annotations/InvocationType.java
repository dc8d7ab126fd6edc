package uk.org.synotra.annotations;

/**
 * How a {@link DispatchThread} method reaches the event dispatch thread.
 */
public enum InvocationType
{

    /** Queued to run later on the dispatch thread. */
    INVOKE_LATER,
    /** Run at once when already on the dispatch thread, else queued. */
    INVOKE_IMMEDIATE

}
