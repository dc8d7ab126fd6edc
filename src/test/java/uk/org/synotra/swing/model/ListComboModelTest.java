/*
 * Checks the list data events that ListComboModel and ModifiableListComboModel fire, and their
 * contents, by recording each event as a string such as "added 2..2". Assertions compare the whole
 * batch gathered since the previous take, so every event a call fires, or fails to fire, shows up
 * in the expected list.
 */
package uk.org.synotra.swing.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

public class ListComboModelTest
{

    /**
     * Records the events, which arrive on the Swing thread.
     */
    private static class Events implements ListDataListener
    {

        final List<String> list = new ArrayList<>();

        private void add( String type, ListDataEvent e ) {
            list.add( type + e.getIndex0() + ".." + e.getIndex1() );
        }

        public void intervalAdded( ListDataEvent e ) {
            add( "added ", e );
        }

        public void intervalRemoved( ListDataEvent e ) {
            add( "removed ", e );
        }

        public void contentsChanged( ListDataEvent e ) {
            add( "changed ", e );
        }

        /**
         * Blocks on an empty task on the Swing thread so that events queued there before it have
         * reached list, then returns and clears them, so each assertion sees only the events since
         * the last take.
         */
        String take() throws Exception {
            SwingUtilities.invokeAndWait( () -> { } );
            String s = list.toString();
            list.clear();
            return s;
        }
    }

    @Test
    public void testListComboModel() throws Exception {
        ListComboModel<String> model = new ListComboModel<>( "a", "b", "c" );
        Events events = new Events();
        model.addListDataListener( events );
        model.setSelectedItem( "b" );
        assertEquals( "b", model.getSelectedItem() );
        assertEquals( 3, model.getSize() );
        assertEquals( "c", model.getElementAt( 2 ) );
        assertEquals( 1, model.indexOf( "b" ) );
        model.setData( "x" );
        assertEquals( "x", model.get( 0 ) );
        // Three events in all since the listener was added, from setSelectedItem and setData
        // together; setData leaves a single item, so indices 1..2 go and index 0 changes to x.
        assertEquals( "[changed -1..-1, removed 1..2, changed 0..0]", events.take() );
        model.contentsChanged( "x" );
        model.contentsChanged( "y" );
        // Only x, held at index 0, yields an event; y is not in the model and reports nothing.
        assertEquals( "[changed 0..0]", events.take() );
    }

    @Test
    public void testModifiableModelKeepsMaxSize() throws Exception {
        ModifiableListComboModel<String> model = new ModifiableListComboModel<>( 2 );
        Events events = new Events();
        model.addListDataListener( events );
        model.addAll( Arrays.asList( "a", "b", "c" ) );
        // Adding c makes three items against a max size of 2, so a at index 0 is removed after the
        // third add, leaving b, c.
        assertEquals( "[added 0..0, added 1..1, added 2..2, removed 0..0]", events.take() );
        assertEquals( "b", model.get( 0 ) );
        model.insertElementAt( "x", 1 );
        model.removeElement( "c" );
        // Inserting x at 1 gives b, x, c, then b at index 0 is dropped, leaving x, c; removing c
        // reports its index 1, leaving x alone.
        assertEquals( "[added 1..1, removed 0..0, removed 1..1]", events.take() );
        assertEquals( 1, model.getSize() );
        assertEquals( "x", model.get( 0 ) );
    }

    @Test
    public void testVarargsDataCanBeModified() throws Exception {
        ModifiableListComboModel<String> model = new ModifiableListComboModel<>();
        model.setData( "a", "b" );
        // addElement and clear must work on the list setData built from varargs; a fixed-size view
        // of the array, as Arrays.asList gives, would refuse them with
        // UnsupportedOperationException.
        model.addElement( "c" );
        model.clear();
        assertEquals( 0, model.getSize() );
    }

    @Test
    public void testAddReportsTheNewIndex() throws Exception {
        ModifiableListComboModel<String> model = new ModifiableListComboModel<>( new ArrayList<>( Arrays.asList( "a", "b" ) ) );
        Events events = new Events();
        model.addListDataListener( events );
        model.addElement( "a" );
        // The second a is appended, so the event reports its new index 2 rather than index 0 of
        // the equal element already there.
        assertEquals( "[added 2..2]", events.take() );
    }

    @Test
    public void testOnlyRemovalsAreReported() throws Exception {
        ModifiableListComboModel<String> model = new ModifiableListComboModel<>( new ArrayList<>( Arrays.asList( "a", "b" ) ) );
        Events events = new Events();
        model.addListDataListener( events );
        // Raising the max size above the two items removes nothing and fires no event.
        model.setMaxSize( 5 );
        model.clear();
        model.clear();
        // The first clear reports both items as one interval; the second, on an empty model,
        // reports nothing.
        assertEquals( "[removed 0..1]", events.take() );
    }

}
