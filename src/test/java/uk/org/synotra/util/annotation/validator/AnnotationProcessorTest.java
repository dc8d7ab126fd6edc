/*
 * Runs the project's annotation processor over small in-memory sources and checks the exact
 * diagnostics it reports. Each test hands a class body to compile, which puts shared imports in
 * front of it, compiles with -proc:only so that only annotation processing runs, and turns every
 * diagnostic into a "KIND message" string. The tests compare those strings word for word, so any
 * change to a processor message must be copied here. Extra options such as
 * -AfailHashCodeEquals=false or -AwarnMissingJavadocs are passed straight to the compiler to
 * switch processor checks on or off.
 */
package uk.org.synotra.util.annotation.validator;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnnotationProcessorTest
{

    /**
     * Put in front of every body so test sources can use the project annotations and ThreadSafe
     * without import lines of their own; the trailing space keeps the last import apart from the
     * body.
     */
    private static final String IMPORTS = "import uk.org.synotra.annotations.*; import net.jcip.annotations.ThreadSafe; ";

    /**
     * Compiles class {@code name} from {@code body} with the processor and returns its diagnostics as
     * "KIND message" lines.
     */
    private static List<String> compile( String name, String body, String... options )
    {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        JavaFileObject source = new SimpleJavaFileObject( URI.create( "string:///" + name + ".java" ), JavaFileObject.Kind.SOURCE )
        {
            @Override
            public CharSequence getCharContent( boolean ignoreEncodingErrors )
            {
                return IMPORTS + body;
            }
        };
        // List.of is immutable, so it is copied into an ArrayList before the caller's options are
        // appended after the defaults. The test's own class path lets the project annotations
        // resolve.
        List<String> args = new ArrayList<>( List.of( "-proc:only", "-classpath", System.getProperty( "java.class.path" ) ) );
        args.addAll( List.of( options ) );
        JavaCompiler.CompilationTask task = compiler.getTask( null, null, diagnostics, args, null, List.of( source ) );
        // Handing the processor to the task directly makes it run without being found through
        // service discovery.
        task.setProcessors( List.of( new AnnotationProcessor() ) );
        // The boolean from call is ignored, since an ERROR diagnostic makes it false anyway; only
        // the collected diagnostics are judged.
        task.call();
        List<String> result = new ArrayList<>();
        for( Diagnostic<? extends JavaFileObject> d: diagnostics.getDiagnostics() ) {
            // The kind prints as ERROR or WARNING, giving strings such as "ERROR @Singleton: ..."
            // for the tests to match.
            result.add( d.getKind() + " " + d.getMessage( null ) );
        }
        return result;
    }

    @Test
    public void testNoInstancePublicConstructor()
    {
        // The public no-arg constructor draws two errors: one for being public and one for the
        // missing private one. Static method f and static nested class N draw none. The size check
        // passes the list as its message, so a failure shows every diagnostic.
        List<String> d = compile( "A", "@NoInstance public final class A { public A() {} static void f() {} static class N {} }" );
        assertEquals( d.toString(), 2, d.size() );
        assertTrue( d.contains( "ERROR @NoInstance: the constructor with no parameters must be private" ) );
        assertTrue( d.contains( "ERROR @NoInstance: the class needs a private constructor with no parameters" ) );
    }

    @Test
    public void testSingletonWithoutAccessor()
    {
        // A private constructor alone does not satisfy @Singleton, and the instance method f does
        // not count as the public static accessor returning S.
        List<String> d = compile( "S", "@Singleton public final class S { private S() {} public void f() {} }" );
        assertEquals( List.of( "ERROR @Singleton: the class needs a public static method with no parameters returning S" ), d );
    }

    @Test
    public void testReadLockContract()
    {
        // %s is filled with either nothing or an extends clause, so the same @ReadLock method is
        // checked with and without a supertype.
        String body = "@ThreadSafe public class L %s { @ReadLock public int f() { return 0; } }";
        assertEquals( List.of( "ERROR @ReadLock: L has @ReadLock methods but no readLock() method returning their lock" ), compile( "L", String.format( body, "" ) ) );
        // Extending ConcurrencySupport clears the error, so the processor accepts a readLock()
        // found through the supertype.
        assertEquals( List.of(), compile( "L", String.format( body, "extends uk.org.synotra.util.concurrent.ConcurrencySupport" ) ) );
    }

    @Test
    public void testEqualsWithoutHashCode()
    {
        String body = "public class E { public boolean equals( Object o ) { return o == this; } }";
        // By default equals without hashCode is an error; the option turns the check off entirely,
        // leaving no warning in its place.
        assertEquals( List.of( "ERROR E declares equals(Object) but not hashCode()" ), compile( "E", body ) );
        assertEquals( List.of(), compile( "E", body, "-AfailHashCodeEquals=false" ) );
    }

    @Test
    public void testMissingJavadocWarning()
    {
        // The class and its constructor carry javadoc, so only f is reported, and as a WARNING
        // because of the warn option.
        List<String> d = compile( "J", "/** J */ public class J { /** J */ public J() {} public void f() {} }", "-AwarnMissingJavadocs" );
        assertEquals( List.of( "WARNING method f has no javadoc" ), d );
    }

    @Test
    public void testGeneratedMembersNeedNoJavadoc()
    {
        // Under the fail option the enum gives no errors even though its implicit members have no
        // source javadoc, while K shows that the same option does report a plain method.
        assertEquals( List.of(), compile( "Light", "/** Lights. */ public enum Light { /** Red. */ RED; }", "-AfailMissingJavadocs" ) );
        assertEquals( List.of( "ERROR method f has no javadoc" ), compile( "K", "/** K */ public class K { public void f() {} }", "-AfailMissingJavadocs" ) );
    }

    @Test
    public void testSupertypeAnnotationWithoutJsr305()
    {
        // The regex removes every class path entry that contains jsr305 and keeps the separators,
        // so the compile below runs without that library. Empty entries may be left behind.
        String classPath = System.getProperty( "java.class.path" ).replaceAll( "[^" + File.pathSeparator + "]*jsr305[^" + File.pathSeparator + "]*", "" );
        // D extends the @Deprecated class B; no diagnostics are expected even with jsr305 gone.
        assertEquals( List.of(), compile( "D", "public class D extends B {} @Deprecated class B {}", "-classpath", classPath ) );
    }

    @Test
    public void testCleanClass()
    {
        // A clean @NoInstance class has a private no-arg constructor and only static methods; the
        // non-static inner class N and its instance method g are not held against it.
        assertEquals( List.of(), compile( "C", "@NoInstance public final class C { private C() {} public static int f() { return 1; } class N { void g() {} } }" ) );
    }

}
