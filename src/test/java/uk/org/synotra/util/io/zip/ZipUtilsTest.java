/*
 * Checks how ZipUtils.createZip names its entries. Given a base directory, entries are named
 * relative to it and keep subfolders, joined with forward slashes; given a list of files, entries
 * use bare file names. The names helper reads the entry names back with ZipFile and sorts them, so
 * the assertions do not depend on the order in which entries were written.
 */
package uk.org.synotra.util.io.zip;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.org.synotra.util.io.FileUtils;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    private List<String> names(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipFile zf = new ZipFile(zip)) {
            zf.stream().forEach(e -> names.add(e.getName()));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void testEntriesRelativeToBaseDirectory() throws IOException {
        File base = tmp.newFolder("base");
        write(base, "a.txt", "alpha");
        write(new File(base, "sub"), "b.txt", "beta");
        File zip = new File(tmp.getRoot(), "out.zip");

        ZipUtils.createZip(zip, base, FileUtils.FILE_FILTER, true);

        // With base as the root, the nested file keeps its sub/ prefix, written with a forward
        // slash.
        assertEquals(Arrays.asList("a.txt", "sub/b.txt"), names(zip));
        try (ZipFile zf = new ZipFile(zip)) {
            // Reading the content back shows that the data was stored, not just the entry name.
            assertEquals("beta", new String(FileUtils.readBytes(zf.getInputStream(zf.getEntry("sub/b.txt")))));
        }
    }

    @Test
    public void testBareNamesWithoutBaseDirectory() throws IOException {
        File a = write(tmp.newFolder("x"), "a.txt", "alpha");
        // The two files come from different folders, one of them nested two levels deep, yet both
        // entries are stored under their names alone.
        File b = write(tmp.newFolder("y", "z"), "b.txt", "beta");
        File zip = new File(tmp.getRoot(), "out.zip");

        ZipUtils.createZip(zip, Arrays.asList(a, b));

        assertEquals(Arrays.asList("a.txt", "b.txt"), names(zip));
    }
}
