/*
 * Reads Java source files with a hand-written tokenizer, records the public and protected classes,
 * interfaces, constructors, methods and fields of each, and writes every file's classes as a
 * DocBook refsect1 (or as plain text) into an XML file named after its package and file. main
 * applies options in argument order and hands each name to process(String), which either walks a
 * package directory tree through processPackage or handles one file. process(File) clears the
 * shared per-file state (cls, rootClass), runs the token loop in process(Reader), then prints the
 * root class first and the rest in name order. The token loop keeps a brace depth on each
 * ClassInfo and a stack of enclosing classes in clsNest. extend, method and field turn runs of
 * tokens into signature strings stored in the class's sorted maps. In package mode each directory
 * also gets an index of entity references to its output files, and writeAll, called once after all
 * arguments, lists every index in api_all.xml.
 */
package uk.org.synotra.util.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

public class DocBook
{

    // Parser config options
    private boolean stdout;
    /**
     * When true each argument is a dotted package name whose directory tree is walked, rather than
     * the path of one source file.
     */
    private boolean pkg;
    /**
     * Output directory; null means the current working directory, as resolved by getFile.
     */
    private File dir;
    /**
     * Directory that argument names are resolved against; null means the current working
     * directory.
     */
    private File sdir;
    /**
     * debug prints every token and parser decision; verbose reports each directory and file as it
     * is processed.
     */
    public boolean debug = false;
    public boolean verbose = false;
    /**
     * Map key of the first public or protected class declared in the current file; null until one
     * is seen, and process(File) treats it staying null as a parse failure.
     */
    private String rootClass;
    /**
     * Root class of the most recently parsed file; processPackage reads its package right after
     * each call to name the index file.
     */
    private ClassInfo curClass;
    /**
     * Classes of the current file keyed by the header text extend returned, so a nested class is
     * found under its own header rather than its Root$Inner name; cleared at the start of every
     * file, and sorted so non-root classes print in name order.
     */
    public Map<String, ClassInfo> cls;
    /**
     * Names of the package index files in creation order, read by writeAll.
     */
    private LinkedList<String> allPkgs;
    /**
     * Stack of enclosing classes: a class declaration pushes the current one, and pop returns to
     * it when the nested class's depth falls below zero.
     */
    private LinkedList<ClassInfo> clsNest;
    /**
     * Counts files that failed to parse; a non-zero total makes main exit with status 99.
     */
    private int errorCount = 0;

    public DocBook()
    {
        this.cls = new TreeMap<>();
        this.clsNest = new LinkedList<>();
        this.allPkgs = new LinkedList<>();
    }

    public void setOutputDirectory(File f)
    {
        this.dir = f;
    }

    public File getOutputDirectory()
    {
        return dir;
    }

    public void setSourceDirectory(File f)
    {
        this.sdir = f;
    }

    public File getSourceDirectory()
    {
        return sdir;
    }

    /**
     * Resolves n against dir, or against the current working directory when dir is null.
     */
    private File getFile(File dir,
                         String n)
    {
        return dir == null ? new File(n) : new File(dir,
                                                    n);
    }

    /**
     * Handles one command-line name. In package mode "uk.org.x" becomes the path uk/org/x under
     * sdir and the output directory is created first; otherwise the name is a file path under
     * sdir, and a missing file ends the program with status 2. Only package mode creates the
     * output directory.
     */
    public void process(String f)
            throws IOException
    {
        if (pkg)
        {
            if (dir != null && !dir.exists())
            {
                if (!dir.mkdirs())
                {
                    throw new IOException("Unable to create output directory");
                }
            }
            // Convert f into a path
            f = f.replace('.',
                          File.separatorChar);
            processPackage(getFile(sdir,
                                   f));
        }
        else
        {
            File file = getFile(sdir,
                                f);

            if (!file.exists())
            {
                System.err.println("Cannot find " + f);
                System.exit(2);
            }

            process(file);
        }
    }

    /**
     * Processes the .java files directly in f, writes their package index, then recurses into
     * subdirectories; a path that is not a directory is ignored without a message.
     */
    private void processPackage(File f)
            throws IOException
    {
        if (!f.isDirectory())
        {
            return;
        }

        if (verbose)
        {
            System.out.println("Entering " + f.getAbsolutePath());
        }

        // Names ending in Test.java and package-info.java are skipped, so they get neither output
        // nor an index entry.
        File[] fs = f.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir,
                                  String name)
            {
                return name.endsWith(".java") && !name.endsWith("Test.java") && !name.equals("package-info.java");
            }
        });

        // Per-package index: it is opened on the first file that parses, and is named after that
        // file's package with '.' turned into '_'.
        if (fs.length > 0)
        {
            FileWriter fw = null;
            PrintWriter pw = null;

            for (int i = 0; i < fs.length; ++i)
            {
                // process returns the output file name, or null when the file failed to parse; a
                // failed file adds no index line and cannot be the one that opens the index.
                String fn = process(fs[i]);
                if (fw == null && fn != null)
                {
                    String fns = curClass.pkg.replace('.',
                                                      '_') + ".xml";

                    allPkgs.addLast(fns);
                    fw = new FileWriter(getFile(dir,
                                                fns));
                    pw = new PrintWriter(fw);
                    // The refentry id and each entity are output file names with the
                    // four-character ".xml" removed and shortened by truncXML, as writeAll does
                    // too: "uk_org_x_Foo.xml" becomes "uk_org_x_Foo".
                    pw.println("<refentry id=\"" + truncXML(fn.substring(0,
                                                                        fn.length() - 4)) + "\">");
                    pw.println("    <refnamediv>");
                    pw.println("        <refdescriptor>" + curClass.pkg + "</refdescriptor>");
                    pw.println("        <refname>" + curClass.pkg + "</refname>");
                    pw.println("        <refpurpose>" + curClass.pkg + "</refpurpose>");
                    pw.println("    </refnamediv>");
                }
                if (fn != null)
                {
                    // One entity reference line per parsed file, in the order listFiles returned
                    // the files.
                    pw.println("  &" + truncXML(fn.substring(0,
                                                            fn.length() - 4)) + ";");
                }
            }

            // If no file in the directory parsed, no index is created and nothing is added to
            // allPkgs.
            if (fw != null)
            {
                pw.println("    </refentry>");
                pw.flush();
                pw.close();
                fw.close();
            }
        }

        // Now list all directories not called CVS or test
        fs = f.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File f)
            {
                String n = f.getName();
                return f.isDirectory() && !(n.equals("CVS") || n.equals("test"));
            }
        });

        // Subdirectories are handled depth-first after this directory's own files, each writing
        // its own index.
        for (int i = 0; i < fs.length; ++i)
        {
            processPackage(fs[i]);
        }

        if (verbose)
        {
            System.out.println("Leaving " + f.getAbsolutePath());
        }
    }

    /**
     * Builds the output file name: package "uk.org.x" with "Foo.xml" gives "uk_org_x_Foo.xml";
     * without a package statement the file name is used alone.
     */
    private String java2filename(String pkg,
                                 String file)
    {
        return (pkg != null ? pkg.replace('.',
                                          '_') + "_" : "") + file;
    }

    /**
     * Parses one source file and writes its classes, returning the output file name or null on
     * failure; it also overwrites curClass, which processPackage reads right after the call.
     */
    public String process(File file)
            throws IOException
    {
        if (verbose)
        {
            System.out.println("Processing " + file.getName());
        }
        // Ensure we reset
        rootClass = null;
        cls.clear();

        FileReader in = new FileReader(file);
        process(in);
        in.close();

        // Now we have our stuff in memory lets dump it out
        if (rootClass == null || !cls.containsKey(rootClass))
        {
            System.out.println("** FATAL: Failed to parse the file " + file.getAbsolutePath() + "\nCheck the javadocs for incomplete xml, eg <li></li> with </li> missing");
            ++errorCount;
            return null;
        }
        curClass = cls.get(rootClass);

        String f = file.getName();
        // "Foo.java" minus its last four characters is "Foo.", so appending "xml" gives "Foo.xml";
        // processPackage only passes names ending in .java.
        String ofn = java2filename(curClass.pkg,
                                   f.substring(0,
                                               f.length() - 4) + "xml");

        PrintStream out = null;
        FileOutputStream fos = null;
        if (stdout)
        {
            out = System.out;
        }
        else
        {
            // With stdout set nothing is written to dir, yet ofn is still returned, so a package
            // index still lists this file.
            fos = new FileOutputStream(getFile(dir,
                                               ofn));
            out = new PrintStream(fos);
        }
        // The root class comes first; the loop below adds the others in key order, skipping the
        // root.
        out.println(cls.get(rootClass));

        for (Iterator it = cls.keySet().iterator();
             it.hasNext();)
        {
            String className = (String) it.next();
            if (!className.equals(rootClass))
            {
                out.println(cls.get(className));
            }
        }

        // System.out is left open when it was the target.
        if (!stdout)
        {
            out.flush();
            out.close();
            fos.close();
        }
        return ofn;
    }

    private String nextToken(Reader in)
            throws IOException
    {
        StringBuffer b = new StringBuffer();
        boolean inToken = false, inQuote1 = false, inQuote2 = false,
                lComment = false, sComment = false,
                slash = false, star = false, esc = false;
        int ic = -1,
                xmlNest = 0,
                xmlStart = 0;
        char c = 0;
        boolean xml = false;

        while ((ic = in.read()) > -1)
        {
            c = (char) ic;

            if (esc)
            {
                // The escaped character is dropped
                esc = false;
                continue;
            }

            if (xmlNest == 0 &&
                ((sComment && star && c == '/') ||
                 (lComment && c == '\n') ||
                 (!(sComment || lComment) && inQuote1 && c == '\"') ||
                 (!(sComment || lComment) && inQuote2 && c == '\'') ||
                 (!(sComment || lComment || inQuote1 || inQuote2) && c == ';') ||
                 (!(sComment || lComment || inQuote1 || inQuote2) && Character.isWhitespace(c))))
            {
                // End of a token
                if ((sComment && star && c == '/') ||
                        inQuote1 && c == '\"' ||
                        inQuote2 && c == '\'' ||
                        (!(sComment || lComment || inQuote1 || inQuote2) && c == ';'))
                {
                    b.append(c);
                }
                // Whitespace seen before any token character is skipped, so it never produces empty
                // tokens. A ';' there, as after a quoted value, comes back as a token of its own.
                if (inToken || c == ';')
                {
                    if (debug)
                    {
                        System.out.println("nextToken:" + b.toString() + ":");
                    }
                    return b.toString();
                }
                continue;
            }

            if (!inToken && Character.isWhitespace(c))
            {
                continue;
            }

            inToken = true;
            // Inside a block comment each '<' opens an element: xmlNest counts open ones, and
            // xmlStart marks where the element name begins in b, just after the '<' about to be
            // appended.
            if (c == '<' && sComment)
            {
                xml = true;
                ++xmlNest;
                xmlStart = b.length() + 1;
            }
            else if (c == '>' && xmlStart > 0)
            {
                String xs = b.substring(xmlStart);

                if (slash || "br".equals(xs))
                {
                    xmlStart = 0;
                    --xmlNest;
                }
            }
            else if (c == '\"' && !inQuote2)
            {
                inQuote1 = true;
            }
            else if (c == '\'' && !inQuote1)
            {
                inQuote2 = !inQuote2;
            }
            else if (c == '\\')
            {
                // The backslash itself is kept and the next character is dropped, so an escaped
                // quote inside a string cannot end the token.
                esc = true;
            }
            else if (c == '/')
            {
                // A '/' right after '<' starts an end tag and removes 2, one for the end tag's own
                // '<' and one for the element it closes: "<li>x</li>" takes xmlNest through 1, 2,
                // 0.
                if (xml)
                {
                    xmlNest -= 2;
                }
                // Two slashes outside a block comment or string start a line comment.
                if (slash && !(sComment || inQuote1 || inQuote2))
                {
                    lComment = true;
                }
                slash = true;
            }
            else if (c == '*')
            {
                star = true;
                if (slash && !(inQuote1 || inQuote2))
                {
                    sComment = true;
                    slash = false;
                }
            }

            // slash and star only describe the character just before; xml stays set only across a
            // '<' and a '/' directly after it.
            if (c != '/')
            {
                slash = false;
                if (c != '<')
                {
                    xml = false;
                }
            }
            if (c != '*')
            {
                star = false;
            }

            // Control characters such as newlines and tabs become spaces, so a token that spans
            // lines stays one line. A block comment keeps them for stripXML.
            if (c < ' ' && !sComment)
            {
                c = ' ';
            }
            b.append(c);
        }

        if (debug)
        {
            System.out.println("nextToken EOF");
        }
        // Text gathered before the end of input is dropped, so a final token with no whitespace,
        // ';' or closing quote after it is lost.
        return null;
    }

    /**
     * Keywords recognised as modifiers, matched by index to MODIFIER; their order is also the
     * order mods(int) prints them in. "class" is included so a class declaration sets a flag the
     * same way.
     */
    private static final String[] MODS =
                                  {
                                      "private",
                                      "protected",
                                      "public",
                                      "static",
                                      "abstract",
                                      "final",
                                      "native",
                                      "strict",
                                      "synchronized",
                                      "transient",
                                      "volatile",
                                      "interface",
                                      "class"
                                  };

    /**
     * Flag for each MODS entry; 4096 (0x1000) marks "class" and is the bit isClass tests.
     */
    private static final int[] MODIFIER =
                               {
                                   Modifier.PRIVATE,
                                   Modifier.PROTECTED,
                                   Modifier.PUBLIC,
                                   Modifier.STATIC,
                                   Modifier.ABSTRACT,
                                   Modifier.FINAL,
                                   Modifier.NATIVE,
                                   Modifier.STRICT,
                                   Modifier.SYNCHRONIZED,
                                   Modifier.TRANSIENT,
                                   Modifier.VOLATILE,
                                   Modifier.INTERFACE,
                                   4096 // custom for class
                               };

    private static boolean isClass(int m)
    {
        return (m & 0x1000) == 0x1000;
    }

    /**
     * Returns the flag for a modifier keyword, or 0 for any other token, which lets
     * process(Reader) tell modifiers from names.
     */
    private static int mods(String t)
    {
        for (int i = 0; i < MODS.length; ++i)
        {
            if (t.equals(MODS[i]))
            {
                return MODIFIER[i];
            }
        }
        return 0;
    }

    /**
     * Lists the keywords whose flags are all set in m, space-separated in MODS order:
     * PUBLIC|STATIC|FINAL gives "public static final", and a public class gives "public class".
     */
    private static String mods(int m)
    {
        StringBuffer b = new StringBuffer();
        boolean f = false;

        for (int i = 0; i < MODS.length; ++i)
        {
            if ((m & MODIFIER[i]) == MODIFIER[i])
            {
                if (f)
                {
                    b.append(" ");
                }
                b.append(MODS[i]);
                f = true;
            }
        }

        return b.toString();
    }

    /**
     * Token loop building ClassInfo entries for the current file. mods, isPub, className and
     * javaDoc collect the declaration in progress and are cleared once a class, method or field is
     * recorded; cl is the class whose body is being read, and braces in tokens adjust its depth.
     */
    private void process(Reader in)
            throws IOException
    {
        int mods = 0;
        boolean isPub = false;
        String className = null;
        String javaDoc = null;
        String cPackage = null;
        ClassInfo cl = null;
        String tok = null;

        while ((tok = nextToken(in)) != null)
        {

            if (debug)
            {
                System.out.println("tok=:" + tok + ":");
            }

            if (cPackage == null && tok.equals("package"))
            {
                // Only the first package statement counts; extend reads up to the ';', so "package
                // uk.org.x;" yields " uk.org.x", trimmed to "uk.org.x".
                cPackage = extend(cl,
                                  in,
                                  "").trim();
            }
            else if (tok.startsWith("//"))
            {
                // One line comment
                // Do nothing
            }
            else if (tok.startsWith("/**"))
            {
                // Keep the javadoc for the next declaration
                javaDoc = tok;
            }
            else if (tok.startsWith("/*"))
            {
                // Block comment, ignored
            }
            else if ("public".equals(tok))
            {
                // public and protected replace mods rather than adding to it, dropping modifiers
                // left from an earlier non-public declaration such as "private static", which no
                // branch records. Only these two set isPub, so only such members are collected.
                isPub = true;
                mods = Modifier.PUBLIC;
                className = null;
            }
            else if ("protected".equals(tok))
            {
                isPub = true;
                mods = Modifier.PROTECTED;
                className = null;
            }
            else if (mods(tok) > 0)
            {
                // Other modifiers accumulate; "class" and "interface" land here too, marking the
                // next name as a type declaration.
                mods |= mods(tok);
            }
            // A public method or class name with its '{' joined, as in "size(){" or "Foo{}", is
            // left to the declaration branches below, where extend counts its braces.
            else if (cl != null && tok.indexOf('{') > -1
                     && !(isPub && (tok.indexOf('(') > -1 || isClass(mods) || Modifier.isInterface(mods))))
            {
                // Braces of statements inside bodies only change the class depth; the code itself
                // is skipped.
                cl = pushPop(cl,
                             tok);
                // We don't care about code
            }
            else if (cl != null && tok.indexOf('}') > -1 && tok.indexOf('{') < 0)
            {
                // A closing brace may end the current class, in which case pushPop returns the
                // enclosing one from clsNest.
                cl = pushPop(cl,
                             tok);
            }
            else if (isPub)
            {
                // For a public/protected method/field we want all the parts

                if (isClass(mods) || Modifier.isInterface(mods))
                {
                    // Process class or interface

                    // Save current class
                    if (cl != null)
                    {
                        clsNest.addLast(cl);
                    }

                    // extend returns the header up to '{', so "public class Foo extends Bar {"
                    // gives "Foo extends Bar", used as the name and map key. Its '{' is counted on
                    // cl, the enclosing class (on nothing at top level), so the new class starts
                    // at depth 0 and its closing '}' takes it to -1, where pop returns to the
                    // class saved in clsNest.
                    tok = extend(cl,
                                 in,
                                 tok);

                    if (debug)
                    {
                        System.out.println("ClassName=" + tok);
                    }

                    // The first class becomes the root; later ones are named Root$Inner but are
                    // stored in cls under their bare header text.
                    if (rootClass == null)
                    {
                        cl = new ClassInfo(tok,
                                           javaDoc,
                                           mods);
                        rootClass = cl.name;
                    }
                    else
                    {
                        cl = new ClassInfo(rootClass + "$" + tok,
                                           javaDoc,
                                           mods);
                    }
                    // Classes read before any package statement keep a null package, which
                    // java2filename treats as no prefix.
                    if (cPackage != null)
                    {
                        cl.pkg = cPackage;
                    }
                    cls.put(tok,
                            cl);
                    mods = 0;
                    isPub = false;
                    className = null;
                }
                else if (tok.indexOf('(') > -1)
                {
                    // Collect the method rest of definition

                    if (debug)
                    {
                        System.out.println("\n*****\ntok1 = \"" + tok + "\"");
                    }
                    if (debug)
                    {
                        System.out.println("mods = :" + mods(mods) + ":");
                    }
                    if (debug)
                    {
                        System.out.println("clas = \"" + className + "\"");
                    }
                    // get the rest up to the ; or {, unless the token already ends with the ;
                    if (tok.indexOf(';') < 0)
                    {
                        // "foo(int", "a,", "int", "b)" and "{" become "foo(int a, int b)"; a token
                        // such as "run();" already holds a whole bodiless signature and is cut at
                        // its ';'.
                        tok = extend(cl,
                                     in,
                                     tok);
                    }
                    else
                    {
                        tok = tok.substring(0,
                                            tok.indexOf(';'));
                    }
                    if (debug)
                    {
                        System.out.println("tok2 = \"" + tok + "\"");
                    }

                    // className holds the type text before the name, e.g. "void"; it is null for a
                    // constructor, which method uses to tell constructors from methods.
                    method(cl,
                           mods,
                           tok,
                           javaDoc,
                           className);

                    if (debug)
                    {
                        System.out.println("Method " + className + " " + tok);
                    }

                    isPub = false;
                    mods = 0;
                    className = null;
                    javaDoc = null;
                }
                else if (tok.indexOf('=') > -1 || tok.indexOf(';') > -1)
                {
                    // Field

                    if (tok.equals("="))
                    {
                        // copy the value
                        tok = extend(cl,
                                     in,
                                     tok);
                        // For a lone "=" the initializer is read up to its ';' so its tokens are
                        // not taken as further declarations; className already holds the type and
                        // name, e.g. "int x", and the value only shows in field's debug output.
                        field(cl,
                              mods,
                              tok,
                              javaDoc,
                              className);
                    }
                    else
                    {
                        // The name is joined to an '=' or ';'

                        // cut the name at the first '=' or ';'
                        int i = tok.indexOf('=');
                        int j = tok.indexOf(';');
                        // For "x=5;" the cut is at the '=' (index 1), giving "x" and so "int x";
                        // "b;" after "int a," gives "int a, b", which field splits into two names.
                        if (i > -1 && j > -1)
                        {
                            i = Math.min(i,
                                         j);
                        }
                        else if (j > -1)
                        {
                            i = j;
                        }
                        if (debug)
                        {
                            System.out.println("tok:" + tok + ": className:" + className + "=");
                        }
                        field(cl,
                              mods,
                              "=",
                              javaDoc,
                              className + " " + tok.substring(0,
                                                              i));
                    }

                    isPub = false;
                    mods = 0;
                    className = null;
                    javaDoc = null;
                }
                else
                {
                    // Class name etc
                    if (className == null)
                    {
                        // Type words and the member name gather here, space-separated, until a
                        // token with '(', '=' or ';' shows the kind of member: "public static
                        // final String NAME = ..." leaves "String NAME", since the modifiers went
                        // to mods.
                        className = tok;
                    }
                    else
                    {
                        className = className + " " + tok;
                    }
                }
            }
        }
    }

    private void push(ClassInfo cl)
    {
        // Depth counts unmatched '{' seen while this class is current.
        ++cl.paranest;
        if (debug)
        {
            System.out.println("push " + cl.name + " " + cl.paranest);
        }
    }

    /**
     * Below zero this class's own closing brace has been seen, so the enclosing class from clsNest
     * becomes current again; at top level the root just stays current at a negative depth. The
     * enclosing class's depth is left as it was.
     */
    private ClassInfo pop(ClassInfo cl)
    {
        if (cl != null)
        {
            --cl.paranest;
            if (debug)
            {
                System.out.println("pop " + cl.name + " " + cl.paranest);
            }
            if (cl.paranest < 0 && clsNest.size() > 0)
            {
                cl = clsNest.removeLast();
            }
        }
        return cl;
    }

    /**
     * Simple method to push/pop the class
     */
    private ClassInfo pushPop(ClassInfo cl,
                              String tok)
    {
        if (cl != null)
        {
            // Do the {
            int i = tok.indexOf('{');
            // All '{' are counted before any '}', so a token such as "}else{" raises the depth and
            // lowers it again instead of briefly going below zero and leaving the class.
            while (i > -1)
            {
                push(cl);
                i = tok.indexOf('{',
                                i + 1);
            }
            // Do the }
            i = tok.indexOf('}');
            while (i > -1)
            {
                cl = pop(cl);
                i = tok.indexOf('}',
                                i + 1);
            }
        }
        return cl;
    }

    /**
     * Appends tokens to t with single spaces until one contains ';' or '{', and keeps only the
     * text before the earlier of the two. A '{' already in t, as in "Foo{", ends it there. Braces
     * in each token read still update the class depth.
     */
    private String extend(ClassInfo cl,
                          Reader r,
                          String t)
            throws IOException
    {
        StringBuffer b = new StringBuffer(t);
        if (t.indexOf('{') > -1)
        {
            pushPop(cl,
                    t);
            return t.substring(0,
                               t.indexOf('{'));
        }
        while ((t = nextToken(r)) != null)
        {
            int i = t.indexOf(';');
            int j = t.indexOf('{');
            pushPop(cl,
                    t);
            if (i > -1 || j > -1)
            {
                if (i > -1 && j > -1)
                {
                    i = Math.min(i,
                                 j);
                }
                else if (j > -1)
                {
                    i = j;
                }
                // A token starting with ';' or '{' adds nothing, so no trailing space: "size()"
                // then "{" gives "size()".
                if (i > 0)
                {
                    b.append(' ');
                }
                b.append(t.substring(0,
                                     i));
                return b.toString();
            }

            b.append(' ').append(t);
        }
        // Only reached at end of input; trailing spaces are trimmed from what was gathered.
        while (b.charAt(b.length() - 1) == ' ')
        {
            b.setLength(b.length() - 1);
        }
        return b.toString();
    }

    /**
     * Records a method or constructor as "mods prefix signature;", e.g. "public int size();",
     * keyed by the signature text, so overloads with different parameter text get separate entries
     * and a repeated signature replaces the earlier one.
     */
    private void method(ClassInfo cl,
                        int mods,
                        String tok,
                        String javaDoc,
                        String prefix)
            throws IOException
    {
        if (cl == null)
        {
            System.out.println("Method definition without class: " + prefix + " " + tok);
            return;
        }

        StringBuffer b = new StringBuffer();

        b.append(mods(mods)).append(' ');
        if (prefix != null)
        {
            b.append(prefix).append(' ');
        }
        b.append(tok);

        b.append(';');

        if (debug)
        {
            System.out.println("method:" + tok + ":");
        }

        // Static methods go to staticMethods whether public or protected; otherwise protected and
        // public are split, and a null prefix (no return type) marks a constructor.
        if (Modifier.isStatic(mods))
        {
            cl.staticMethods.put(tok,
                                 b.toString());
        }
        else if (Modifier.isProtected(mods))
        {
            if (prefix == null)
            {
                cl.protConst.put(tok,
                                 b.toString());
            }
            else
            {
                cl.protMethods.put(tok,
                                   b.toString());
            }
        }
        else
        {
            if (prefix == null)
            {
                cl.constructors.put(tok,
                                    b.toString());
            }
            else
            {
                cl.methods.put(tok,
                               b.toString());
            }
        }
    }

    /**
     * Records each name of a field declaration as "mods type name;": "public int a, b" gives
     * "public int a;" and "public int b;", keyed by name, so a repeated name replaces the earlier
     * entry.
     */
    private void field(ClassInfo cl,
                       int mods,
                       String tok,
                       String javaDoc,
                       String className)
    {
        if (cl == null)
        {
            System.out.println("Field definition without class: " + className + " " + tok);
            return;
        }

        // Break the list of name types up
        className = className.trim();

        // First split up the type

        // The type ends at the last space before the first comma outside <...>. For "int a, b" that
        // is the space after "int", so the names part is "a, b"; "Map<K, V> m" has no such comma.
        int j = -1;
        for (int k = 0, depth = 0; j < 0 && k < className.length(); k++)
        {
            char c = className.charAt(k);
            depth += c == '<' ? 1 : c == '>' ? -1 : 0;
            // j is reset to -1 on every character that is not a top-level comma, so the loop stops
            // at the first such comma.
            j = c == ',' && depth == 0 ? k : -1;
        }
        // Without a top-level comma the last space splits type from name; with no space at all the
        // whole text is the name and the type is empty.
        int i = j > -1 ? className.lastIndexOf(' ',
                                                j) : className.lastIndexOf(' ');
        String name = i > 0 ? className.substring(i + 1) : className;
        className = i > 0 ? className.substring(0,
                                                i) : "";

        // Names are taken from the front of the list. For "a, b" the first pass records "a" and
        // keeps "b"; the last pass has i equal to -1 and stops the loop.
        do
        {
            i = name.indexOf(',');
            String n = i > -1 ? name.substring(0,
                                               i).trim() : name;
            name = i > -1 ? name.substring(i + 1).trim() : "";

            if (debug)
            {
                System.out.println("tok:" + tok + ": name:" + name + ": n:" + n + ": i=" + i);
            }

            StringBuffer b = new StringBuffer();

            // Fields are always written in the text form
            switch (TEXT)
            {
                case DOCBOOK: // If we want to flag values
                    b.append("<cmdsynopsis>");
                    b.append("<command>");
                    b.append(mods(mods)).append(' ');
                    b.append(className).append(';');
                    b.append(n).append(';');
                    b.append("</command>");
                    b.append("</cmdsynopsis>");
                    break;

                case TEXT:
                    b.append(mods(mods)).append(' ');
                    b.append(className).append(' ');
                    b.append(n).append(";");
                    break;

            }

            // As for methods, static fields of either access go to staticFields, listed under
            // "Public Constants".
            if (Modifier.isStatic(mods))
            {
                cl.staticFields.put(n,
                                    b.toString());
            }
            else if (Modifier.isProtected(mods))
            {
                cl.protFields.put(n,
                                  b.toString());
            }
            else
            {
                cl.fields.put(n,
                              b.toString());
            }
        }
        while (i > -1);
    }
    private static final int DOCBOOK = 0;
    private static final int TEXT = 1;
    /**
     * FORMAT selects how ClassInfo renders a class; main sets it from -fdocbook or -ftext, and
     * DOCBOOK is the default.
     */
    private int FORMAT = DOCBOOK;

    /**
     * Collected API of one class: name, package, javadoc, modifier flags and brace depth, plus
     * sorted maps of finished signature lines per member kind, filled by method and field. As an
     * inner class it reads the outer debug flag and FORMAT.
     */
    public class ClassInfo
    {

        public String name;
        public String pkg;
        public String javaDoc;
        public int mods = 0;
        /**
         * Count of unmatched '{' while this class is current; starts at 0 and reaches -1 on the
         * class's own closing brace.
         */
        public int paranest;
        /**
         * Keys are signatures (methods, constructors) or names (fields); values are the lines
         * domap prints.
         */
        public Map<String, String> constructors;
        public Map<String, String> protConst;
        public Map<String, String> fields;
        public Map<String, String> protFields;
        public Map<String, String> staticFields;
        public Map<String, String> methods;
        public Map<String, String> protMethods;
        public Map<String, String> staticMethods;

        public ClassInfo(String name,
                         String javaDoc,
                         int mods)
        {
            if (debug)
            {
                System.out.println("NEW CLASS:" + name + ":");
            }
            this.name = name;
            this.javaDoc = javaDoc;
            this.mods = mods;

            fields = new TreeMap<>();
            methods = new TreeMap<>();
            constructors = new TreeMap<>();
            protFields = new TreeMap<>();
            protMethods = new TreeMap<>();
            protConst = new TreeMap<>();
            staticFields = new TreeMap<>();
            staticMethods = new TreeMap<>();
        }

        /**
         * Wraps the class as a refsect1: the name as title, the javadoc turned into para content
         * by stripXML, and the text listing from doMaps inside a programlisting.
         */
        private void docbook(StringBuffer b)
        {
            b.append("<refsect1>\n");

            // The name is escaped too, since a header such as "Foo extends Bar<T>" may carry type
            // text.
            b.append("<title>").append(escXML(this.name)).append("</title>\n");

            b.append("<para>");
            stripXML(b,
                     this.javaDoc);
            b.append("</para>\n");

            b.append("<programlisting>\n");
            StringBuffer p = new StringBuffer();
            doMaps(p);
            // The listing is escaped because signatures with generic types contain '<' and '>';
            // the javadoc is not, since stripXML emits markup of its own.
            b.append(escXML(p.toString()));
            b.append("</programlisting>\n");
            b.append("</refsect1>\n");
        }

        private void text(StringBuffer b)
        {
            doMaps(b);
        }

        private void doMaps(StringBuffer b)
        {
            // Header such as "public class Foo {", then each non-empty member section in this
            // fixed order, then the closing brace.
            b.append(mods(this.mods)).append(' ');
            b.append(this.name).append(" {\n");
            domap(b,
                  this.constructors,
                  "Public Constructors");
            domap(b,
                  this.staticFields,
                  "Public Constants");
            domap(b,
                  this.staticMethods,
                  "Public Class Methods");
            domap(b,
                  this.methods,
                  "Public Instance Methods");
            domap(b,
                  this.protConst,
                  "Protected Constructors");
            domap(b,
                  this.protMethods,
                  "Protected Instance Methods");
            domap(b,
                  this.fields,
                  "Public Instance Fields");
            domap(b,
                  this.protFields,
                  "Protected Instance Fields");

            b.append("}");
        }

        /**
         * Prints a "// title" line, then each entry indented three spaces in key order; an empty
         * map prints nothing, not even its title.
         */
        public void domap(StringBuffer b,
                          Map map,
                          String title)
        {
            if (map.size() == 0)
            {
                return;
            }

            boolean db = FORMAT == DOCBOOK;
            boolean txt = FORMAT == TEXT;
            // Disable for now
            db = false;
            txt = true;

            if (txt)
            {
                b.append("// ").append(title).append('\n');
            }
            else if (db)
            {
                b.append("<refsect2><title>").append(title).append("</title>\n");
            }

            for (Iterator i = map.keySet().iterator();
                 i.hasNext();)
            {
                b.append("   ").append(map.get(i.next())).append('\n');
            }

            if (db)
            {
                b.append("</refsect2>\n");
            }
        }

        @Override
        public String toString()
        {
            return toStringBuffer(new StringBuffer()).toString();
        }

        /**
         * Appends this class in the FORMAT set on the outer object and returns the same buffer;
         * any value other than TEXT gives DocBook.
         */
        public StringBuffer toStringBuffer(StringBuffer b)
        {

            // Main Class Information
            switch (FORMAT)
            {
                case TEXT:
                    this.text(b);
                    break;

                case DOCBOOK: // DocBook
                default:
                    this.docbook(b);
                    break;

            }

            return b;
        }

        /*
         *  Helper method to parse the javadocs into XML stripping out the extras
         *  that are a problem in SGML and XML forms
         */
        private void stripXML(StringBuffer b,
                              String s)
        {
            if (s == null)
            {
                return;
            }

            char[] ca = s.toCharArray();
            // slash and star track comment delimiters; nl is set after a line break until the next
            // printable character, so leading spaces and '*' are skipped; xml is set inside a tag;
            // ul and li track an open list and item; at is set from '@' to the end of the line.
            boolean slash = false, star = false,
                    nl = false, xml = false, ul = false, li = false, at = false;
            int xmlStart = -1;

            for (int i = 0; i < ca.length; ++i)
            {
                char c = ca[i];

                // A '*' only counts as comment decoration right after '/', at the start of a
                // line or before the closing '/'. Elsewhere it falls through and is copied, and so
                // does a '/' that is neither the opening one nor straight after such a '*'.
                if (c == '*' && (slash || nl || i + 1 < ca.length && ca[i + 1] == '/'))
                {
                    star = true;
                }
                else if (c == '/' && (i == 0 || star && ca[i - 1] == '*'))
                {
                    slash = true;
                }
                else if (c == '\n')
                {
                    // Each line break becomes one space and ends a tag line such as @param, whose
                    // text after '@' was being dropped.
                    nl = true;
                    at = false;
                    b.append(' ');
                }
                else if (!nl || !Character.isWhitespace(c))
                {
                    // Tag text itself is never copied; only p, ul, ol, li and their end tags
                    // become DocBook markup, and other elements such as <code> are dropped while
                    // their contents are kept.
                    if (c == '<')
                    {
                        xml = true;
                        xmlStart = i + 1;
                    }
                    else if (c == '>' && xml)
                    {
                        xml = false;
                        String element = s.substring(xmlStart,
                                                     i);
                        if ("p".equals(element))
                        {
                            // <p> closes any open item and list and starts a new paragraph.
                            if (li)
                            {
                                b.append("</para></listitem>\n");
                            }
                            if (ul)
                            {
                                b.append("</itemizedlist>\n");
                            }
                            li = false;
                            ul = false;
                            b.append("</para>\n<para>");
                        }
                        else if ("ul".equals(element) || "ol".equals(element))
                        {
                            // Ordered and unordered lists both become an itemizedlist.
                            b.append("\n<itemizedlist mark=\"opencircle\">");
                            ul = true;
                        }
                        else if ("/ul".equals(element) || "/ol".equals(element))
                        {
                            if (li)
                            {
                                b.append("</para></listitem>\n");
                            }
                            if (ul)
                            {
                                b.append("</itemizedlist>\n");
                            }
                            li = false;
                            ul = false;
                        }
                        else if ("li".equals(element))
                        {
                            if (li)
                            {
                                b.append("</para></listitem>\n");
                            }
                            // An item with no open list starts one itself, closing the paragraph
                            // first.
                            if (!ul)
                            {
                                b.append("</para>\n<itemizedlist mark=\"opencircle\">");
                                ul = true;
                            }
                            b.append("<listitem><para>");
                            li = true;
                        }
                        else if ("/li".equals(element))
                        {
                            if (li)
                            {
                                b.append("</para></listitem>\n");
                            }
                            li = false;
                        }
                    }
                    else if (c == '@')
                    {
                        at = true;
                    }
                    else if (c < ' ')
                    {
                        // Other control characters, such as a tab mid-line, become a space.
                        b.append(' ');
                    }
                    else
                    {
                        nl = false;
                        slash = false;
                        star = false;
                        // Text inside a list but outside an item, such as spaces between <ul> and
                        // <li>, is dropped, as is anything inside a tag or after '@'.
                        if (!(xml || nl || at || ul && !li))
                        {
                            b.append(c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Options take effect in argument order and each name is processed as soon as it is met, so
     * options must come before the names they should apply to. writeAll runs once after every
     * argument, and any parse failure ends the run with status 99.
     */
    public static void main(String[] args)
            throws IOException
    {
        if (args.length == 0)
        {
            // useage exits, so an empty command line stops here.
            useage();
        }

        DocBook doc = new DocBook();
        // Starts true and is cleared by the first name argument; still true at the end means no
        // name was given, which prints the usage.
        boolean fileFound = true;
        char c;

        for (int i = 0; i < args.length; ++i)
        {
            if (args[i].startsWith("-"))
            {
                // A lone "-" gives '-' here, which falls to the default case as an unknown option.
                c = args[i].length() > 1 ? args[i].charAt(1) : '-';
                switch (c)
                {
                    case 'd':
                        // -d toggles debug and makes verbose match it; -v toggles verbose and
                        // turns debug off.
                        doc.debug = !doc.debug;
                        doc.verbose = doc.debug;
                        break;

                    case 'f':
                        if (args[i].equalsIgnoreCase("-fdocbook"))
                        {
                            doc.FORMAT = DOCBOOK;
                        }
                        else if (args[i].equalsIgnoreCase("-ftext"))
                        {
                            doc.FORMAT = TEXT;
                        }
                        else
                        {
                            System.err.println("Unknown -f format got \"" + args[i] + "\".\nMust be one of:\n    -fdocbook DocBook format (DEFAULT)\n    -ftext    Text format");
                            useage();
                        }
                        break;

                    case 'o':
                        if (++i == args.length)
                        {
                            useage();
                        }
                        // "-o -" sends each file's output to standard output; any other value is
                        // the output directory.
                        if ("-".equals(args[i]))
                        {
                            doc.stdout = true;
                        }
                        else
                        {
                            doc.setOutputDirectory(new File(args[i]));
                            doc.stdout = false;
                        }
                        break;

                    case 'p':
                        doc.pkg = true;
                        break;

                    case 's':
                        if (++i == args.length)
                        {
                            useage();
                        }
                        doc.setSourceDirectory(new File(args[i]));
                        break;

                    case 'v':
                        doc.verbose = !doc.verbose;
                        doc.debug = false;
                        break;

                    default:
                        System.out.println("Unknown option -" + c);
                        useage();
                }
            }
            else
            {
                fileFound = false;
                // The current settings are echoed before each name, showing which options apply to
                // it.
                System.out.println("debug=" + doc.debug +
                                           " verbose=" + doc.verbose +
                                           " stdout=" + doc.stdout +
                                           " outdir=" + doc.dir +
                                           " srcdir=" + doc.sdir);
                doc.process(args[i]);
            }
        }

        if (fileFound)
        {
            useage();
        }
        else
        {
            doc.writeAll();
        }

        if (doc.errorCount > 0)
        {
            System.out.println("** There were " + doc.errorCount + " error");
            System.exit(99);
        }
    }

    /**
     * Prints the usage line and exits with status 1, so no caller continues past it.
     */
    private static void useage()
    {
        System.out.println("DocBook Useage:\n docbook [-d] [-fdocbook] [-ftext] [-o dir] [-p] [-s dir] [-v] file [file...]");
        System.exit(1);
    }

    /**
     * Writes api_all.xml in dir with one entity reference per package index, in creation order;
     * without package mode, or when no file parsed, allPkgs is empty and no file is written.
     */
    private void writeAll()
            throws IOException
    {
        if (allPkgs.size() > 0)
        {
            FileWriter fw = new FileWriter(getFile(dir,
                                                   "api_all.xml"));
            PrintWriter pw = new PrintWriter(fw);

            for (Iterator it = allPkgs.iterator();
                 it.hasNext();)
            {
                String s = (String) it.next();
                pw.println("  &" + truncXML(s.substring(0,
                                                         s.length() - 4)) + ";");
            }

            pw.flush();
            pw.close();
            fw.close();
        }
    }

    /**
     * While the name is over 44 characters and still has a '_', drops everything up to and
     * including the first '_': "uk_org_synotra_util_io_DocBookVeryLongNameHere" (46 characters)
     * loses "uk_" and stops at 43. A name with no '_' is returned at any length.
     */
    private String truncXML(String s)
    {
        while (s.length() > 44 && s.indexOf('_') > -1)
        {
            int i = s.indexOf('_');
            if (i > -1)
            {
                s = s.substring(i + 1);
            }
        }
        return s;
    }

    /**
     * Escapes '&', '<' and '>' so that signatures such as "List<File>" are XML text.
     */
    private static String escXML(String s)
    {
        // '&' is replaced first so the '&' of the entities added afterwards is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
