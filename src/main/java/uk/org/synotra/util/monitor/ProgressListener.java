/*
 * Callbacks that report progress and maxima, either as one value or as input and output pairs.
 */
package uk.org.synotra.util.monitor;

public interface ProgressListener
{

    void showProgress( int progress );

    void showProgress( long inputSize, long outputSize );

    void setMaximum( long maximum );

    void setMaximum( long inputMaximum, long outputMaximum );
}
