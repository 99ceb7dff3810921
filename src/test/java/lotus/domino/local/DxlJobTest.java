/*
 * Checks DXL export and import, and XML parsing and XSLT transformation, on documents, text items,
 * rich text, file attachments and MIME entities. setUp sets the standin.data property to this
 * test's temporary folder before the Notes thread and session start, then creates from.nsf.
 * tearDown recycles the session before it ends the thread, the reverse of the setup order. The
 * test builds two saved memos with memo(). It exports them whole and in subsets, imports the full
 * export into a second database, and then parses and transforms XML held by each kind of carrier.
 */
package lotus.domino.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.DxlExporter;
import lotus.domino.DxlImporter;
import lotus.domino.EmbeddedObject;
import lotus.domino.Item;
import lotus.domino.MIMEEntity;
import lotus.domino.NoteCollection;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.RichTextItem;
import lotus.domino.Session;
import lotus.domino.Stream;
import lotus.domino.XSLTResultTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class DxlJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        db = session.getDbDirectory(null).createDatabase("from.nsf");
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    /**
     * Saves the document before returning it, so it already exists in db when the test exports it,
     * searches for it or adds it to a note collection.
     */
    private Document memo(String subject) throws Exception {
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", "Memo");
        doc.replaceItemValue("Subject", subject);
        doc.save();
        return doc;
    }

    @Test
    public void dxlRoundTripAndXml() throws Exception {
        Document first = memo("first");
        memo("second");
        DxlExporter exporter = session.createDxlExporter();
        // The whole-database export holds both memos; this string is imported into to.nsf further
        // down.
        String all = exporter.exportDxl(db);
        // The selection formula matches only the second memo, so the collection's export must
        // contain "second".
        DocumentCollection docs = db.search("Subject = \"second\"");
        assertTrue(exporter.exportDxl(docs).contains("second"));
        // The collection is created with false, so it starts empty here; adding only the first
        // memo gives an export that contains "first".
        NoteCollection notes = db.createNoteCollection(false);
        notes.add(first);
        assertTrue(exporter.exportDxl(notes).contains("first"));

        Database to = session.getDbDirectory(null).createDatabase("to.nsf");
        DxlImporter importer = session.createDxlImporter();
        importer.importDxl(all, to);
        // A count of 2 shows both memos arrived. Walking from the first imported ID to the next
        // one yields first and then second, in export order.
        assertEquals(2, importer.getImportedNoteCount());
        String id = importer.getFirstImportedNoteID();
        assertEquals("first", to.getDocumentByID(id).getItemValueString("Subject"));
        assertEquals("second", to.getDocumentByID(importer.getNextImportedNoteID(id)).getItemValueString("Subject"));
        // A single document can also be exported and imported on its own, and the imported note
        // keeps its Form item.
        importer.importDxl(exporter.exportDxl(first), to);
        assertEquals("Memo", to.getDocumentByID(importer.getFirstImportedNoteID()).getItemValueString("Form"));

        // The text-output stylesheet prints the v child of the Subject item in the document's DXL,
        // so for the first memo the output is exactly "first", with no markup.
        String xslt = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/><xsl:template match='/'>"
                + "<xsl:value-of select=\"//item[@name='Subject']/v\"/></xsl:template></xsl:stylesheet>";
        StringWriter out = new StringWriter();
        first.generateXML(new InputSource(new java.io.StringReader(xslt)), new XSLTResultTarget(new StreamResult(out)));
        assertEquals("first", out.toString());

        Document doc = db.createDocument();
        // The item's text is itself XML, so parseXML(false) returns a DOM whose first to element
        // holds the text written here.
        Item xml = doc.replaceItemValue("Data", "<memo><to>Jane</to></memo>");
        assertEquals("Jane", xml.parseXML(false).getElementsByTagName("to").item(0).getTextContent());
        RichTextItem body = doc.createRichTextItem("Body");
        // Rich text whose plain text is XML parses the same way, and its root element is memo.
        body.appendText("<memo>Hi</memo>");
        assertEquals("memo", body.parseXML(false).getDocumentElement().getTagName());
        out = new StringWriter();
        // The same stylesheet, with its select path replaced by //to, now prints the to element
        // from the item's own XML instead of from DXL.
        xml.transformXML(new InputSource(new java.io.StringReader(xslt.replace("//item[@name='Subject']/v", "//to"))),
                new XSLTResultTarget(new StreamResult(out)));
        assertEquals("Jane", out.toString());

        java.io.File file = folder.newFile("memo.xml");
        java.nio.file.Files.write(file.toPath(), "<memo><to>Joe</to></memo>".getBytes("UTF-8"));
        // Embedding the file makes its XML content reachable through the attachment, so
        // transformXML and parseXML below read the bytes written to memo.xml.
        EmbeddedObject attached = body.embedObject(1454, "", file.getPath(), "memo.xml");
        out = new StringWriter();
        attached.transformXML(new InputSource(new java.io.StringReader(xslt.replace("//item[@name='Subject']/v",
                "//to"))), new XSLTResultTarget(new StreamResult(out)));
        assertEquals("Joe", out.toString());
        assertEquals("memo", attached.parseXML(false).getDocumentElement().getTagName());
        attached.remove();
        MIMEEntity mime = doc.createMIMEEntity("Mail");
        Stream stream = session.createStream();
        stream.writeText("<memo><to>Ann</to></memo>");
        // The stream's text becomes the entity's text/xml content. The root's getTextContent
        // equals the to element's text because that is the only text node.
        mime.setContentFromText(stream, "text/xml", 1725);
        assertEquals("Ann", mime.parseXML(false).getDocumentElement().getTextContent());
    }
}
