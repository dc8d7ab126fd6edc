/*
 * Exercises MessagingService with a router that uses each message's destination as the route key,
 * and with components that record what they consume. A sent message goes through the router to the
 * component under its destination, or else to the router's default route. EchoComponent sends
 * replies back through the service it was given. The tests cover routing, starting and stopping
 * routed and default components, stopping everything when a start fails, removal notices and
 * handing a component a service. JUnit creates a fresh instance for each test, so every test gets
 * a new router and service.
 */
package uk.org.synotra.util.messaging;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import uk.org.synotra.util.messaging.component.AbstractComponent;
import uk.org.synotra.util.messaging.component.EchoComponent;
import uk.org.synotra.util.messaging.component.NullComponent;
import uk.org.synotra.util.messaging.component.PrintWriterComponent;
import uk.org.synotra.util.messaging.message.SimpleMessage;
import uk.org.synotra.util.messaging.router.AbstractDefaultRouter;

import static org.junit.Assert.*;

public class MessagingServiceTest
{

    /**
     * Routes a message by its destination; records removed components.
     */
    static class NameRouter
            extends AbstractDefaultRouter<String, String>
    {

        /**
         * Holds each component the router reports as removed, in the order reported.
         */
        final List<Component<String, Message<String>>> removed = new ArrayList<>();

        @Override
        protected String getRoute( String to )
        {
            // The destination itself is the route, so a message to "inbox" reaches the component
            // registered under "inbox".
            return to;
        }

        @Override
        protected void componentRemoved( Component<String, Message<String>> component )
        {
            removed.add( component );
        }
    }

    /**
     * Keeps the messages it consumes; fails to start when asked to.
     */
    static class Inbox
            extends AbstractComponent<String, Message<String>>
    {

        /**
         * Records each consumed message as from>to, so a message from me to inbox is stored as
         * "me>inbox".
         */
        final List<String> got = new ArrayList<>();
        final boolean failStart;

        Inbox( String key, boolean failStart )
        {
            super( key );
            this.failStart = failStart;
        }

        Inbox()
        {
            this( "inbox", false );
        }

        @Override
        public void consume( Message<String> m )
        {
            got.add( m.getFrom() + ">" + m.getTo() );
        }

        @Override
        public void startComponent()
                throws MessageException
        {
            if( failStart ) {
                // Throwing before super.startComponent means this component is never marked
                // started. The text is formatted with the key, for example "cannot start b".
                throw new MessageException( "cannot start %s", getKey() );
            }
            super.startComponent();
        }
    }

    private final NameRouter router = new NameRouter();
    private final MessagingService<String, String> service;

    public MessagingServiceTest()
            throws MessageException
    {
        // The service is built around the router field, so tests can set default routes and read
        // removal records on the router directly.
        service = new MessagingService<>( router );
    }

    @Test
    public void sentMessageIsWrittenByPrintWriterComponentAsAFlushedLine()
            throws MessageException
    {
        StringWriter text = new StringWriter();
        // An autoflushing PrintWriter over a BufferedWriter only pushes text through on a
        // println-style call. The expected output therefore depends on the component writing a
        // whole line.
        service.addRoute( "out", new PrintWriterComponent<String>( new PrintWriter( new BufferedWriter( text ), true ) ) );
        service.startService();
        service.send( new SimpleMessage<String, String>( "me", "out", "hello" ) );
        // The expected line is the message class name followed by its three fields, quoted, and
        // then the platform line separator.
        assertEquals( SimpleMessage.class.getName() + "[from=\"me\",to=\"out\",payload=\"hello\"]" + System.lineSeparator(),
                      text.toString() );
    }

    @Test
    public void addRoutesKeyedComponentUnderItsKey()
            throws MessageException
    {
        Inbox inbox = new Inbox();
        // add registers the component under its own key, which is "inbox" here.
        service.add( inbox );
        service.startService();
        service.send( new SimpleMessage<String, String>( "me", "inbox" ) );
        assertEquals( List.of( "me>inbox" ), inbox.got );
        try {
            // An EchoComponent created without a key has nothing to route by, so add must throw.
            service.add( new EchoComponent<String>() );
            fail( "a component without key was added" );
        }
        catch( MessageException expected ) {
        }
    }

    @Test
    public void echoSendsMessageBackSwapped()
            throws MessageException
    {
        Inbox inbox = new Inbox( "me", false );
        service.add( inbox );
        // Echo swaps from and to, so its reply to "me" reaches the inbox keyed "me".
        service.addRoute( "echo", new EchoComponent<String>() );
        // a second keyless echo is another component and gets the service too
        service.addRoute( "echo2", new EchoComponent<String>() );
        service.startService();
        service.send( new SimpleMessage<String, String>( "me", "echo" ) );
        service.send( new SimpleMessage<String, String>( "me", "echo2" ) );
        // Each reply carries the echo's route name as its sender, for example echo>me.
        assertEquals( List.of( "echo>me", "echo2>me" ), inbox.got );
    }

    @Test
    public void unknownDestinationGoesToDefaultRouteElseNotRoutable()
            throws MessageException
    {
        service.startService();
        try {
            // With no matching route and no default route, send throws
            // MessageNotRoutableException.
            service.send( new SimpleMessage<String, String>( "me", "nowhere" ) );
            fail( "routed without a route" );
        }
        catch( MessageNotRoutableException expected ) {
        }
        Inbox inbox = new Inbox();
        // Setting a default route after the service has started starts that component at once.
        router.setDefaultRoute( inbox );
        assertTrue( inbox.isComponentStarted() );
        service.send( new SimpleMessage<String, String>( "me", "nowhere" ) );
        assertEquals( List.of( "me>nowhere" ), inbox.got );
    }

    @Test(expected = MessagingServiceUnavailableException.class)
    public void echoWithoutServiceCannotSend()
            throws MessageException
    {
        new EchoComponent<String>().consume( new SimpleMessage<String, String>( "me", "echo" ) );
    }

    @Test
    public void startAndStopReachEveryRoutedComponent()
            throws MessageException
    {
        Inbox a = new Inbox( "a", false );
        Inbox b = new Inbox( "b", false );
        Inbox def = new Inbox();
        service.add( a );
        service.add( b );
        router.setDefaultRoute( def );
        service.startService();
        // startService starts the keyed components and the default route alike.
        assertTrue( service.isServiceStarted() && a.isComponentStarted() && b.isComponentStarted() && def.isComponentStarted() );
        Inbox late = new Inbox( "late", false );
        // A component added after the service has started is started straight away.
        service.add( late );
        assertTrue( late.isComponentStarted() );
        service.stopService();
        assertFalse( service.isServiceStarted() || a.isComponentStarted() || b.isComponentStarted()
                     || def.isComponentStarted() || late.isComponentStarted() );
    }

    @Test
    public void sameComponentUnderTwoRoutes()
            throws MessageException
    {
        Inbox inbox = new Inbox();
        assertTrue( service.addRoute( "one", inbox ) );
        assertTrue( service.addRoute( "two", inbox ) );
        // A second component under a route name that is already taken is refused, and the first
        // one stays.
        assertFalse( service.addRoute( "two", new Inbox() ) );
        service.startService();
        service.send( new SimpleMessage<String, String>( "me", "one" ) );
        service.send( new SimpleMessage<String, String>( "me", "two" ) );
        assertEquals( List.of( "me>one", "me>two" ), inbox.got );
        // The component stays started while any route still points to it, and it stops once its
        // last route is removed.
        assertTrue( service.removeRoute( "one" ) );
        assertTrue( inbox.isComponentStarted() );
        assertTrue( service.removeRoute( "two" ) );
        assertFalse( inbox.isComponentStarted() );
    }

    @Test
    public void echoAsDefaultRouteSendsBackNullDiscards()
            throws MessageException
    {
        Inbox inbox = new Inbox( "me", false );
        service.add( inbox );
        // As the default route, echo swaps the addresses, so the reply travels from "nowhere" back
        // to "me".
        router.setDefaultRoute( new EchoComponent<String>() );
        service.startService();
        service.send( new SimpleMessage<String, String>( "me", "nowhere" ) );
        assertEquals( List.of( "nowhere>me" ), inbox.got );
        // NullComponent consumes without replying, so the inbox list stays the same.
        router.setDefaultRoute( new NullComponent<String>() );
        service.send( new SimpleMessage<String, String>( "me", "nowhere" ) );
        assertEquals( List.of( "nowhere>me" ), inbox.got );
    }

    @Test
    public void failedStartStopsComponentsAlreadyStarted()
            throws MessageException
    {
        Inbox a = new Inbox( "a", false );
        service.add( a );
        // Component b throws when started. After that, a must end up stopped and the service must
        // not count as started.
        service.add( new Inbox( "b", true ) );
        try {
            service.startService();
            fail( "started with a failing component" );
        }
        catch( MessageException expected ) {
            // The exception text is the one formatted by the failing component.
            assertEquals( "cannot start b", expected.getMessage() );
        }
        assertFalse( a.isComponentStarted() );
        assertFalse( service.isServiceStarted() );
    }

    @Test
    public void removingRoutesAndComponentsNotifiesRouter()
            throws MessageException
    {
        Inbox a = new Inbox( "a", false );
        Inbox b = new Inbox( "b", false );
        service.add( a );
        service.add( b );
        // Removing an unknown route returns false and sends no notice to the router.
        assertFalse( service.removeRoute( "x" ) );
        assertTrue( service.removeRoute( "a" ) );
        assertTrue( service.removeComponent( b ) );
        // A second removal of the same component returns false, so removed holds a and b once
        // each.
        assertFalse( service.removeComponent( b ) );
        assertEquals( List.of( a, b ), router.removed );
        assertTrue( service.getRoutes().isEmpty() );
    }

    @Test
    public void componentHoldingTheServiceIsNotGivenItAgain()
            throws MessageException
    {
        Inbox def = new Inbox( "def", false );
        // The same component is set as the default twice and also routed by name. These repeated
        // registrations must go through without error.
        router.setDefaultRoute( def );
        router.setDefaultRoute( def );
        service.addRoute( "def", def );
        Inbox inbox = new Inbox();
        service.addRoute( "inbox", inbox );
        // inbox is now both routed by name and the default, and the unrouted message must reach it
        // exactly once.
        router.setDefaultRoute( inbox );
        service.startService();
        service.send( new SimpleMessage<String, String>( "me", "nowhere" ) );
        assertEquals( List.of( "me>nowhere" ), inbox.got );
    }

    @Test
    public void componentGivenAnotherServiceSendsThroughIt()
            throws MessageException
    {
        MessagingService<String, String> other = new MessagingService<>( new NameRouter() );
        Inbox target = new Inbox( "target", false );
        other.add( target );
        Inbox sender = new Inbox();
        // The later setMessagingService call takes effect, so the send goes through other, whose
        // router finds target. Neither service is started in this test.
        sender.setMessagingService( service );
        sender.setMessagingService( other );
        sender.send( new SimpleMessage<String, String>( "me", "target" ) );
        assertEquals( List.of( "me>target" ), target.got );
    }
}
