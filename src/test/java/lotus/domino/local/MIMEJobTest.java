/*
 * Covers Stream both as a file and as an in-memory buffer, and builds a multipart MIME tree that
 * is saved and reread from the database. The first test writes, reads and measures a file stream.
 * It then puts a text part and a binary part under one top entity, closes the entities into the
 * document and checks headers, encodings and contents after reloading. The second test copies the
 * saved database file and reads a binary part containing NUL bytes back from the copy.
 */
package lotus.domino.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.MIMEEntity;
import lotus.domino.MIMEHeader;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MIMEJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        db = session.getDbDirectory(null).createDatabase("mime.nsf");
    }

    @After
    public void tearDown() throws Exception {
        session.recycle();
        NotesThread.stermThread();
    }

    @Test
    public void mimeEntitiesAndStreams() throws Exception {
        File file = new File(folder.getRoot(), "lines.txt");
        Stream stream = session.createStream();
        // The file does not exist yet; open still returns true and the writes below create it.
        assertTrue(stream.open(file.getPath()));
        // The 1 ends the written text with a line break, and the second write adds none, so the
        // file holds "first\nsecond" with no trailing newline.
        stream.writeText("first", 1);
        stream.writeText("second");
        stream.close();
        assertEquals("first\nsecond", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        stream.open(file.getPath());
        // readText(-1, 1) returns one line without its terminator. The plain readText() then takes
        // the rest, which leaves the stream at its end.
        assertEquals("first", stream.readText(-1, 1));
        assertEquals("second", stream.readText());
        assertTrue(stream.isEOS());
        stream.truncate();
        stream.setContents(new StringReader("Grüße"));
        StringWriter text = new StringWriter();
        stream.getContents(text);
        assertEquals("Grüße", text.toString());
        // getBytes counts encoded bytes rather than characters: "Grüße" has five characters, but ü
        // and ß take two bytes each in UTF-8, giving 5 + 2 = 7.
        assertEquals(7, stream.getBytes());
        stream.close();

        Document doc = db.createDocument();
        MIMEEntity top = doc.createMIMEEntity();
        MIMEHeader subject = top.createHeader("Subject");
        // The header value contains non-ASCII characters, so the charset is supplied here.
        // getHeaderVal(false, true) after reload returns the decoded text.
        subject.addValText("Grüße", "UTF-8");
        // Giving the top entity two children is what makes its content type read multipart after
        // reload.
        MIMEEntity part = top.createChildEntity();
        Stream content = session.createStream();
        content.writeText("Hello, world");
        part.setContentFromText(content, "text/plain; charset=UTF-8", 1725);
        // Re-encoding with 1727 is why, after reload, the part's header names base64 and its raw
        // content is the base64 form of the text.
        part.encodeContent(1727);
        MIMEEntity picture = top.createChildEntity();
        // The same stream is reused: truncate clears the text before the picture's bytes are
        // written.
        content.truncate();
        content.write(new byte[] {1, 2, 3, (byte) 255});
        picture.setContentFromBytes(content, "image/gif", 1730);
        // The MIME tree is written back into the document here, and it must be closed before save
        // for the reread below to find it.
        assertTrue(doc.closeMIMEEntities(true));
        assertTrue(doc.save());

        Document read = db.getDocumentByUNID(doc.getUniversalID());
        // createMIMEEntity() was called without an item name, and the tree is read back from the
        // item named Body.
        MIMEEntity again = read.getFirstItem("Body").getMIMEEntity();
        assertEquals("multipart", again.getContentType());
        assertEquals("Grüße", again.getNthHeader("Subject").getHeaderVal(false, true));
        MIMEEntity first = again.getFirstChildEntity();
        assertEquals("UTF-8", first.getNthHeader("Content-Type").getParamVal("charset"));
        assertEquals(1727, first.getEncoding());
        assertEquals("Hello, world", first.getContentAsText());
        // With true, only the headers named in the vector are returned, each ending in CRLF.
        assertEquals("Content-Transfer-Encoding: base64\r\n", first.getSomeHeaders(new Vector(Arrays.asList(
                "Content-Transfer-Encoding")), true));
        Stream out = session.createStream();
        // false asks for the content without decoding, so the base64 text comes out.
        // setPosition(0) rewinds past what was just written, so readText can return it.
        first.getContentAsText(out, false);
        out.setPosition(0);
        assertEquals("SGVsbG8sIHdvcmxk", out.readText());
        // Decoding returns the encoding from 1727 to 1725, the value the part had when its content
        // was set.
        first.decodeContent();
        assertEquals(1725, first.getEncoding());
        MIMEEntity second = first.getNextSibling();
        // The second part's parent is the top entity, so both report the same headers.
        assertEquals(again.getHeaders(), second.getParentEntity().getHeaders());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // out still holds the base64 text, so it is emptied first and receives only the picture's
        // bytes.
        out.truncate();
        second.getContentAsBytes(out);
        out.getContents(bytes);
        assertArrayEquals(new byte[] {1, 2, 3, (byte) 255}, bytes.toByteArray());
    }

    // bytes that XML cannot carry as characters are read back from the file as they were saved
    @Test
    public void bytesWithNulReadBackFromTheFile() throws Exception {
        Document doc = db.createDocument();
        Stream content = session.createStream();
        content.write(new byte[] {0, 1, 0, (byte) 255});
        doc.createMIMEEntity().setContentFromBytes(content, "application/octet-stream", 1730);
        assertTrue(doc.closeMIMEEntities(true));
        assertTrue(doc.save());
        // The database file is copied after save and opened under a new name, so the read must
        // come from the saved file and cannot come from objects still held in memory.
        Files.copy(new File(folder.getRoot(), "mime.nsf").toPath(), new File(folder.getRoot(), "copy.nsf").toPath());
        Document read = session.getDatabase("", "copy.nsf").getDocumentByUNID(doc.getUniversalID());
        // The stream is emptied so that it holds only what getContentAsBytes writes.
        content.truncate();
        read.getMIMEEntity().getContentAsBytes(content);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        content.getContents(bytes);
        assertArrayEquals(new byte[] {0, 1, 0, (byte) 255}, bytes.toByteArray());
    }
}
