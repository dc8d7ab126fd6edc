/*
 * Implements every ProgressListener callback as an empty method, so subclasses override only the
 * calls they need.
 */
package uk.org.synotra.util.monitor;

public class ProgressListenerAdaptor
    implements ProgressListener
{

    @Override
    public void showProgress( int progress )
    {
    }

    @Override
    public void showProgress( long inputSize, long outputSize )
    {
    }

    @Override
    public void setMaximum( long maximum )
    {
    }

    @Override
    public void setMaximum( long inputMaximum, long outputMaximum )
    {
    }

}
