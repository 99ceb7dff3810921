/*
 * Checks InfoPaneBuilder and InfoPaneVector. InfoPaneBuilder is a command-line tool that writes an
 * INFOPANE file describing the packages, classes and members of a named group of classes;
 * InfoPaneVector is the list that file is read into. The main test runs the tool three times into
 * one output folder, the last two with -a. It then reads the file back and prints each top item
 * into a captured System.out, so the indented tree can be matched as text. Heading words come from
 * JavaString resources, so expectations are built with heading rather than literals. The other
 * tests cover the class-file filter, Insert, Sort and argument errors.
 */
package lotus.notes.internal;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lotus.domino.JavaString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InfoPaneBuilderTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs InfoPaneBuilder.main in a JVM of its own, since it ends with System.exit; returns its output. */
    private static String build(String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), InfoPaneBuilder.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Folding stderr into stdout lets callers match error messages and progress lines in one
        // string; reading all output before waitFor keeps the child from stalling on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A non-zero exit fails the test with the child's output as the message, so the
        // argument-error checks below rely on the tool exiting with 0 after it reports the error.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** The builder reads only the names of the class files; the classes come from the class path. */
    private String folderWith(String folder, String... classFiles) throws Exception
    {
        // Each name becomes an empty file at its package path, such as
        // notes/lotus/domino/NotesException.class; mkdirs creates the package folders first.
        for (String name : classFiles)
        {
            File f = new File(tmp.getRoot(), folder + "/" + name);
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        return new File(tmp.getRoot(), folder).getPath();
    }

    private static String heading(String key)
    {
        return JavaString.getString("InfoPane_" + key) + "\n";
    }

    @Test
    public void buildsAppendsAndReadsBackTheInfoPaneFile() throws Exception
    {
        String out = tmp.newFolder("out").getPath();
        File jar = tmp.newFile("core.jar");
        // The jar holds one empty entry named like Integer's class file, so the Core group
        // describes java.lang.Integer as loaded from the class path.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar)))
        {
            zip.putNextEntry(new ZipEntry("java/lang/Integer.class"));
        }
        // The first run starts the file; with -a each later run adds one more top item, which
        // gives the three groups counted below.
        build("-n", "Notes", "-o", out, "-d", folderWith("notes", "lotus/domino/NotesException.class", "lotus/domino/Parser.class"));
        build("-a", "-n", "Third_Party", "-o", out, "-d", folderWith("xml", "org/w3c/dom/Node.class"));
        assertThat(build("-a", "-n", "Core", "-o", out, "-j", jar.getPath()), containsString("-- adding Core InfoPane display"));

        InfoPaneVector top = new InfoPaneVector();
        top.Read(out + "/lotus/notes/internal/INFOPANE", InfoPaneTopItem.class);
        assertEquals(3, top.size());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(printed, true));
        try
        {
            // The empty string is the indent of the top items; each level below adds two spaces,
            // so packages start with two, headings with four and classes with six.
            for (int i = 0; i < top.size(); i++)
                ((InfoPaneItem) top.elementAt(i)).Print("", false);
        }
        finally
        {
            System.setOut(stdout);
        }
        String tree = printed.toString();

        assertTrue(tree, tree.startsWith("Notes\n  lotus.domino\n    " + heading("Classes") + "      NotesException\n"));
        // Parser.class lay in the notes folder, but includeNotesClass refuses that name, so it
        // must not appear anywhere in the tree.
        assertFalse(tree, tree.contains("Parser"));
        assertThat(tree, containsString("        " + heading("Fields")));
        assertThat(tree, containsString("          id\n            " + heading("Type") + "              int\n"));
        assertThat(tree, containsString("Third_Party\n  org.w3c.dom\n    " + heading("Interfaces") + "      Node\n"));
        assertThat(tree, containsString("Core\n  java.lang\n    " + heading("Classes") + "      Integer\n"));
        assertThat(tree, containsString("        " + heading("Constructors")));
        assertThat(tree, containsString("          Integer(int)\n"));
        assertThat(tree, containsString("          MAX_VALUE\n            " + heading("Type") + "              int\n"
                + "            " + heading("Value") + "              2147483647\n"));
        assertThat(tree, containsString("        " + heading("Static_Methods")));
        assertThat(tree, containsString("          parseInt(String)\n"));
        assertThat(tree, containsString("        " + heading("Superclass") + "          Number\n"));
    }

    @Test
    public void includeNotesClassLeavesOutTheListedHelpers()
    {
        // The filter looks only at file names: it needs the .class suffix and drops the exact name
        // Parser.class, while ParserFoo.class, which merely starts with Parser, is kept.
        assertTrue(InfoPaneBuilder.includeNotesClass("Session.class"));
        assertTrue(InfoPaneBuilder.includeNotesClass("ParserFoo.class"));
        assertFalse(InfoPaneBuilder.includeNotesClass("Parser.class"));
        assertFalse(InfoPaneBuilder.includeNotesClass("Session.java"));
    }

    @Test
    public void insertRefusesASecondNameUnlessDuplicatesAreAllowed() throws Exception
    {
        InfoPaneVector vector = new InfoPaneVector();
        InfoPaneMemberItem first = new InfoPaneMemberItem("a");
        vector.Insert(first);
        try
        {
            vector.Insert(new InfoPaneMemberItem("a"));
            fail();
        }
        catch (InfoPaneException expected)
        {
        }
        // With true the duplicate is accepted, giving two items named a, yet Find keeps returning
        // the first one inserted and gives null for an absent name.
        vector.Insert(new InfoPaneMemberItem("a"), true);
        assertEquals(2, vector.size());
        assertSame(first, vector.Find("a"));
        assertNull(vector.Find("b"));
    }

    @Test
    public void sortOrdersByName() throws Exception
    {
        InfoPaneVector vector = new InfoPaneVector();
        vector.Insert(new InfoPanePackageItem("java.util"));
        vector.Insert(new InfoPanePackageItem("java.lang"));
        vector.Insert(new InfoPanePackageItem("java.io"));
        // Sort orders by name in plain string order: java.io, then java.lang, then java.util,
        // whatever order they were inserted in.
        vector.Sort();
        assertEquals("java.io", ((InfoPaneItem) vector.elementAt(0)).GetName());
        assertEquals("java.lang", ((InfoPaneItem) vector.elementAt(1)).GetName());
        assertEquals("java.util", ((InfoPaneItem) vector.elementAt(2)).GetName());
    }

    @Test
    public void argumentErrorsAreReported() throws Exception
    {
        // The tmp root serves as both -o and -d; every call must fail before writing anything,
        // which the last check confirms by the missing lotus folder.
        String dir = tmp.getRoot().getPath();
        assertThat(build("-o", dir, "-d", dir), containsString("InfoPaneUsageException: Must have a -n flag"));
        assertThat(build("-n", "Notes", "-d", dir), containsString("Must have a -o flag"));
        assertThat(build("-n", "Notes", "-o", dir), containsString("Must have either a -d flag or a -j flag"));
        assertThat(build("-n", "Notes", "-o", dir, "-d", dir, "-j", "x.jar"), containsString("Cannot have both a -d and a -j flag"));
        // Malformed arguments each get their own message: a value flag at the end of the list, an
        // unknown letter, combined letters such as -ab, and a bare word with no flag before it.
        assertThat(build("-n"), containsString("Missing name after -n flag"));
        assertThat(build("-q", "x"), containsString("-q is unknown flag"));
        assertThat(build("-ab"), containsString("-ab is unknown flag"));
        assertThat(build("Notes"), containsString("Missing argument before Notes"));
        assertFalse(new File(dir, "lotus").exists());
    }
}
