/*
 * Runs the DocBook tool end to end and checks its output for the expected public signatures and
 * Javadoc text. Each test writes a small Java source into a temporary folder, calls DocBook.main
 * with an output directory and reads the generated file back. The cases cover parsing corners:
 * slashes inside Javadoc, apostrophes in line comments, quoted initial values, field lists,
 * generics, abstract methods and braces joined to names. The last test covers the mode that takes
 * a source root and a package name and writes package and overall index files.
 */
package uk.org.synotra.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class DocBookTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes the class into src/a/b/name.java, runs DocBook on it and returns its output file. */
    private String run(String name, String body, String... opts) throws IOException {
        // Puts the file in the folder that matches its package a.b. The package-index test depends
        // on this layout when it scans the src root.
        File src = new File(tmp.getRoot(), "src/a/b/" + name + ".java");
        src.getParentFile().mkdirs();
        Files.writeString(src.toPath(), "package a.b;\n\n" + body);
        File out = tmp.newFolder();
        // Caller options come first, followed by -o, the output folder and the source path. For
        // example, opts {"-ftext"} becomes {"-ftext", "-o", out, src}.
        String[] args = Arrays.copyOf(opts, opts.length + 3);
        args[opts.length] = "-o";
        args[opts.length + 1] = out.getPath();
        args[opts.length + 2] = src.getPath();
        DocBook.main(args);
        // The output name joins the package and class with underscores, so Foo in a.b is read from
        // a_b_Foo.xml, even when the text format is chosen.
        return Files.readString(new File(out, "a_b_" + name + ".xml").toPath());
    }

    @Test
    public void testSourceFile() throws IOException {
        String xml = run("Foo", "/** Makes foos. */\npublic class Foo {\n    public int size() { return 1; }\n    private void hidden() { }\n}\n");
        assertTrue(xml, xml.contains("<para> Makes foos. </para>"));
        assertTrue(xml, xml.contains("public int size();"));
        // Private members must not appear in the output.
        assertFalse(xml, xml.contains("hidden"));

        String txt = run("Foo", "/** Makes foos. */\npublic class Foo {\n    public int size() { return 1; }\n}\n", "-ftext");
        // The text format drops method bodies and lists methods under a heading, indented by three
        // spaces.
        assertEquals("public class Foo {\n// Public Instance Methods\n   public int size();\n}", txt.trim());
    }

    @Test
    public void testSlashInsideJavadoc() throws IOException {
        String xml = run("Foo", "/** Reads and/or writes. */\npublic class Foo {\n    public void read() { }\n}\n");
        // The slash in and/or must not end the Javadoc early, which would lose its text and the
        // method after it.
        assertTrue(xml, xml.contains("<para> Reads and/or writes. </para>"));
        assertTrue(xml, xml.contains("public void read();"));
    }

    @Test
    public void testLineCommentWithApostrophe() throws IOException {
        // The apostrophe in a line comment must not start a character literal that swallows the
        // methods after it.
        String xml = run("Foo", "public class Foo {\n    // don't\n    public void a() { }\n    public void b() { }\n}\n");
        assertTrue(xml, xml.contains("public void a();"));
        assertTrue(xml, xml.contains("public void b();"));
    }

    @Test
    public void testJavadocLinesLoseTheirStars() throws IOException {
        String xml = run("Foo", "/**\n * First line\n * second line.\n */\npublic class Foo {\n}\n");
        // Leading stars are stripped from continuation lines, and the lines are joined with single
        // spaces.
        assertTrue(xml, xml.contains("<para> First line second line. </para>"));
    }

    @Test
    public void testMemberAfterQuotedValue() throws IOException {
        String xml = run("Foo", "public class Foo {\n    public static final String NAME = \"n\";\n    public int count;\n}\n");
        // Initial values, including quoted strings, are dropped from field signatures.
        assertTrue(xml, xml.contains("public static final String NAME;"));
        assertTrue(xml, xml.contains("public int count;"));
    }

    @Test
    public void testFieldListsAndGenericFields() throws IOException {
        String txt = run("Foo", "public class Foo {\n    public int x, y, z;\n    public Map<String, Integer> counts;\n}\n", "-ftext");
        // A comma list of fields is split into one declaration per name. The comma inside Map's
        // type arguments must stay within a single field.
        assertTrue(txt, txt.contains("   public int x;\n"));
        assertTrue(txt, txt.contains("   public int y;\n"));
        assertTrue(txt, txt.contains("   public int z;\n"));
        assertTrue(txt, txt.contains("   public Map<String, Integer> counts;\n"));
    }

    @Test
    public void testAbstractMethods() throws IOException {
        String xml = run("Foo", "public abstract class Foo {\n    public abstract void a();\n"
                + "    public abstract int b(int x, int y)\n        throws Exception;\n}\n");
        assertTrue(xml, xml.contains("   public abstract void a();\n"));
        // The throws clause on its own line is joined onto the signature with one space.
        assertTrue(xml, xml.contains("   public abstract int b(int x, int y) throws Exception;\n"));
    }

    @Test
    public void testBraceJoinedToName() throws IOException {
        String txt = run("Foo", "public class Foo{\n    public int size(){ return 1; }\n    public void go(){}\n}\n", "-ftext");
        // go is listed before size even though it is declared after it, and a brace joined to a
        // name does not become part of the name.
        assertEquals("public class Foo {\n// Public Instance Methods\n   public void go();\n   public int size();\n}", txt.trim());
    }

    @Test
    public void testGenericsGlobAndJavadocPath() throws Exception {
        String xml = run("Foo", "/**\n * Reads\n * /usr/share/doc\n */\npublic class Foo {\n"
                + "    public static final String GLOB = \"src/*.java\";\n    public List<File> list() { return null; }\n}\n");
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        assertTrue(xml, xml.contains("public List&lt;File&gt; list();"));
        assertTrue(xml, xml.contains("Reads /usr/share/doc"));
    }

    @Test
    public void testPackageIndexNamedAfterPackage() throws IOException {
        File src = new File(tmp.getRoot(), "src");
        run("Bar_Baz", "/** Bars. */\npublic class Bar_Baz {\n}\n");
        Files.writeString(new File(src, "a/b/package-info.java").toPath(), "/** Package. */\npackage a.b;\n");
        File out = tmp.newFolder();
        // These options make the tool take the package a.b under the src root rather than a single
        // file path.
        DocBook.main(new String[] { "-p", "-s", src.getPath(), "-o", out.getPath(), "a.b" });
        assertTrue(new File(out, "a_b_Bar_Baz.xml").exists());
        // The package index is named a_b.xml, not after the underscored class name, and it pulls
        // the class in through an entity named like the class file. api_all.xml then contains only
        // the package entity.
        assertTrue(Files.readString(new File(out, "a_b.xml").toPath()).contains("&a_b_Bar_Baz;"));
        assertEquals("&a_b;", Files.readString(new File(out, "api_all.xml").toPath()).trim());
    }
}
