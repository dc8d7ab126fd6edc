/*
 * Shows reported progress on one or two Swing progress bars: the first takes single progress
 * values and input sizes, and the optional second takes output sizes. Progress updates are always
 * queued onto the event dispatch thread with invokeLater. Maximum updates run at once when already
 * on that thread and are queued otherwise. Both bars start indeterminate and become determinate at
 * their first progress update. Values arrive as long but are cast to int for JProgressBar, which
 * keeps only the low 32 bits.
 */
package uk.org.synotra.util.monitor;

import java.awt.EventQueue;

import javax.swing.JProgressBar;

import uk.org.synotra.annotations.DispatchThread;
import uk.org.synotra.annotations.InvocationType;

public class JProgressBarListener
    implements ProgressListener
{

    private final JProgressBar component;
    private final JProgressBar secondaryComponent;

    public JProgressBarListener( JProgressBar component )
    {
        this( component, null );
    }

    /**
     * Either bar may be null but not both; every update method checks each bar for null.
     */
    public JProgressBarListener( JProgressBar component, JProgressBar secondaryComponent )
    {
        if( component == null && secondaryComponent == null ) {
            throw new IllegalArgumentException( "Both components may not be null" );
        }
        this.component = component;
        this.secondaryComponent = secondaryComponent;
        if( component != null ) {
            component.setIndeterminate( true );
        }
        if( secondaryComponent != null ) {
            secondaryComponent.setIndeterminate( true );
        }
    }

    public JProgressBar getComponent()
    {
        return component;
    }

    public JProgressBar getSecondaryComponent()
    {
        return secondaryComponent;
    }

    @DispatchThread( invocationType = InvocationType.INVOKE_LATER )
    @Override
    public void showProgress( final int progress )
    {
        // Queued even when called on the dispatch thread, so the bar changes only after the
        // current event finishes; the final parameter is captured by the Runnable.
        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                updateProgress( progress );
            }
        } );
    }

    @DispatchThread( invocationType = InvocationType.INVOKE_LATER )
    @Override
    public void showProgress( final long inputSize, final long outputSize )
    {
        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                updateProgress( inputSize, outputSize );
            }
        } );
    }

    @Override
    @DispatchThread( invocationType = InvocationType.INVOKE_IMMEDIATE )
    public void setMaximum( final long maximum )
    {
        // On the dispatch thread the maximum is applied before returning, ahead of any progress
        // still queued; from other threads it joins the queue behind earlier updates.
        if( EventQueue.isDispatchThread() ) {
            updateMaximum( maximum );
        } else {
            EventQueue.invokeLater( new Runnable()
            {
                @Override
                public void run()
                {
                    updateMaximum( maximum );
                }
            } );
        }
    }

    @Override
    @DispatchThread( invocationType = InvocationType.INVOKE_IMMEDIATE )
    public void setMaximum( final long inputMaximum, final long outputMaximum )
    {
        if( EventQueue.isDispatchThread() ) {
            updateMaximum( inputMaximum, outputMaximum );
        } else {
            EventQueue.invokeLater( new Runnable()
            {
                @Override
                public void run()
                {
                    updateMaximum( inputMaximum, outputMaximum );
                }
            } );
        }
    }

    /**
     * A single progress value moves only the primary bar; the secondary bar keeps its state.
     */
    private void updateProgress( int progress )
    {
        if( component != null ) {
            component.setValue( progress );
            component.setIndeterminate( false );
            component.repaint();
        }
    }

    private void updateProgress( long inputSize, long outputSize )
    {
        if( component != null ) {
            // The int cast wraps large sizes, e.g. 3,000,000,000 becomes -1,294,967,296.
            component.setValue( (int) inputSize );
            component.setIndeterminate( false );
            component.repaint();
        }
        if( secondaryComponent != null ) {
            secondaryComponent.setValue( (int) outputSize );
            secondaryComponent.setIndeterminate( false );
            secondaryComponent.repaint();
        }
    }

    /**
     * A single maximum sets only the primary bar.
     */
    private void updateMaximum( long maximum )
    {
        if( component != null ) {
            component.setMaximum( (int) maximum );
        }
    }

    private void updateMaximum( long inputMaximum, long outputMaximum )
    {
        if( component != null ) {
            component.setMaximum( (int) inputMaximum );
        }
        if( secondaryComponent != null ) {
            secondaryComponent.setMaximum( (int) outputMaximum );
        }
    }
}
