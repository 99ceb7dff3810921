/*
 * Builds rich text with styles, a tab, a doclink, a table, a section and an attachment, and then
 * navigates, edits, saves and rereads it. The navigator takes numeric element types, and the casts
 * show which type each number returns. Positions found by the navigator feed beginInsert and
 * RichTextRange. Other tests check that a navigator and a range see content appended after they
 * were made, that recycling an attachment deletes the temporary file its input stream made, and
 * which calls are refused.
 */
package lotus.domino.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lotus.domino.ColorObject;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.RichTextDoclink;
import lotus.domino.RichTextItem;
import lotus.domino.RichTextNavigator;
import lotus.domino.RichTextParagraphStyle;
import lotus.domino.RichTextRange;
import lotus.domino.RichTextSection;
import lotus.domino.RichTextStyle;
import lotus.domino.RichTextTab;
import lotus.domino.RichTextTable;
import lotus.domino.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RichTextJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        db = session.getDbDirectory(null).createDatabase("rich.nsf");
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    @Test
    public void richTextItemsAttachmentsAndColours() throws Exception {
        Document target = db.createDocument();
        // The target is saved first so that the doclink refers to a stored document with a UNID.
        target.save();
        Document doc = db.createDocument();
        RichTextItem body = doc.createRichTextItem("Body");
        RichTextStyle bold = session.createRichTextStyle();
        bold.setBold(RichTextStyle.YES);
        // The style is appended before the text, so the text after it is bold; this is checked
        // after reread.
        body.appendStyle(bold);
        body.appendText("Hello");
        body.addTab();
        body.appendText("world");
        body.addNewLine();
        RichTextParagraphStyle para = session.createRichTextParagraphStyle();
        // The tabs start at 720 with a 360 step, so the second one sits at 720 + 360 = 1080.
        para.setTabs(2, 720, 360, 0);
        assertEquals(1080, ((RichTextTab) para.getTabs().get(1)).getPosition());
        body.appendParagraphStyle(para);
        body.appendDocLink(target, "the target", "Go");
        body.appendTable(2, 2);
        body.beginSection("More");
        body.appendText("inside");
        body.endSection();
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        body.embedObject(1454, "", file.getPath(), "a.txt");
        // The plain text traces the appends: "Hello\tworld\n", the doclink text "Go", two empty
        // table rows "\t\n\t\n", the section title and its text on their own lines. The attachment
        // adds nothing.
        assertEquals("Hello\tworld\nGo\t\n\t\nMore\ninside\n", body.getUnformattedText());

        RichTextNavigator nav = body.createNavigator();
        RichTextTable table = (RichTextTable) nav.getFirstElement(1);
        assertEquals(2, table.getColumnCount());
        ColorObject green = session.createColorObject();
        assertEquals(3, green.setRGB(0, 255, 0));
        // Pure green has hue 85, that is 120 of 360 degrees scaled to 255.
        assertEquals(85, green.getHue());
        table.setColor(green);
        // After adding one row to the two there are three, so the label vector needs three
        // entries.
        table.addRow(1);
        assertEquals(3, table.getRowCount());
        table.setRowLabels(new java.util.Vector(List.of("one", "two", "three")));
        assertEquals(List.of("one", "two", "three"), table.getRowLabels());
        // The third cell of a two-column table is the first cell of row two. The inserted text
        // appears after "Go\t\n", and substring(12) skips the 12 characters of "Hello\tworld\n".
        assertTrue(nav.findNthElement(7, 3));
        body.beginInsert(nav.getElement());
        body.appendText("cell 3");
        // endInsert ends insertion at the cell, so later appends go to the end of the item again.
        body.endInsert();
        assertEquals("Go\t\ncell 3\t\n\t\nMore\ninside\n", body.getUnformattedText().substring(12));

        assertTrue(nav.findFirstString("world"));
        RichTextRange range = body.createRange();
        range.setBegin(nav);
        // Begin and end both use the navigator's position at the found string, and the range
        // covers the text run "world".
        range.setEnd(nav);
        assertEquals("world", range.getTextRun());
        // findandReplace returns how many replacements it made; here that is one.
        assertEquals(1, range.findandReplace("world", "there"));
        RichTextDoclink link = (RichTextDoclink) nav.getFirstElement(5);
        assertEquals(target.getUniversalID(), link.getDocUnID());
        assertEquals("More", ((RichTextSection) nav.getFirstElement(6)).getTitle());
        assertTrue(doc.save());

        Document read = db.getDocumentByUNID(doc.getUniversalID());
        RichTextItem again = (RichTextItem) read.getFirstItem("Body");
        assertEquals(RichTextStyle.YES, again.createRange().getStyle().getBold());
        // The table color survives save and reread, so green stays at 255.
        assertEquals(255, ((RichTextTable) again.createNavigator().getFirstElement(1)).getColor().getGreen());
        EmbeddedObject attached = read.getAttachment("a.txt");
        assertEquals(3, attached.getFileSize());
        File out = new File(folder.getRoot(), "out.txt");
        attached.extractFile(out.getPath());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(out.toPath()));
        attached.remove();
        assertNull(again.getEmbeddedObject("a.txt"));
        // "world" was replaced before the save, and the reread text holds "there" instead.
        assertFalse(again.getText().contains("world"));

        Document memo = db.createDocument();
        memo.replaceItemValue("Subject", "Lunch");
        RichTextItem rendered = db.createDocument().createRichTextItem("Body");
        assertTrue(memo.renderToRTItem(rendered));
        // Rendering an unsaved document that has only Subject gives one line: the item name, a
        // colon and its value.
        assertEquals("Subject: Lunch\n", rendered.getUnformattedText());
    }

    @Test
    public void navigatorAndRangeReachWhatIsAppendedLater() throws Exception {
        RichTextItem body = db.createDocument().createRichTextItem("Body");
        // The range is made while the item is still empty, before the table is appended.
        RichTextRange range = body.createRange();
        body.appendTable(2, 2);
        RichTextNavigator nav = body.createNavigator();
        // The loop visits every table cell and writes into each one. Four replacements afterwards
        // show the range reached text appended after it was made.
        for (boolean cell = nav.findFirstElement(7); cell; cell = nav.findNextElement()) {
            body.beginInsert(nav);
            body.appendText("filled");
            body.endInsert();
        }
        assertEquals(4, range.findandReplace("filled", "done"));
    }

    @Test
    public void recycledAttachmentLeavesNoTempFile() throws Exception {
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        EmbeddedObject attached = db.createDocument().createRichTextItem("Body").embedObject(1454, "", file.getPath(),
                "a.txt");
        // Matching files in the working directory are listed before and after getInputStream, so
        // exactly one new temporary file is expected.
        List<String> before = List.of(new File(".").list((dir, name) -> name.matches("eo.*tm")));
        attached.getInputStream().close();
        List<String> made = new ArrayList<>(List.of(new File(".").list((dir, name) -> name.matches("eo.*tm"))));
        made.removeAll(before);
        assertEquals(1, made.size());
        attached.recycle();
        // Recycling the attachment deletes the temporary file its input stream created.
        assertFalse(new File(made.get(0)).exists());
    }

    @Test
    public void recycledItemAndMissingStyleAreRefused() throws Exception {
        RichTextItem body = db.createDocument().createRichTextItem("Body");
        // addPageBreak with no style fails with id 4410. After recycle the id is 4376, as for a
        // recycled Name.
        assertEquals(4410, assertThrows(NotesException.class, () -> body.addPageBreak(null)).id);
        body.recycle();
        assertEquals(4376, assertThrows(NotesException.class, () -> body.appendText("x")).id);
    }
}
