/*
 * Declares an embedded attachment or object. It can be activated, extracted to a file, sent a verb
 * or removed, and it reports its name, class, source, type, size and verbs. Its content can be
 * read through a Reader, a SAX InputSource or an InputStream, parsed to a DOM document, or
 * transformed with XSLT.
 */
package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An attachment, object or object link in rich text.
 */
public interface EmbeddedObject extends Base
{
    public int activate(boolean showable) throws NotesException;
    public void extractFile(String filestr) throws NotesException;
    public void doVerb(String verb) throws NotesException;
    public void remove() throws NotesException;
    public String getName() throws NotesException;
    public String getClassName() throws NotesException;
    public String getSource() throws NotesException;
    public int getType() throws NotesException;
    public int getFileSize() throws NotesException;
    public RichTextItem getParent() throws NotesException;
    public Vector getVerbs() throws NotesException;
    public int getObject() throws NotesException;
    public Reader getReader() throws NotesException;
    public InputSource getInputSource() throws NotesException;
    public InputStream getInputStream() throws NotesException;
    public org.w3c.dom.Document parseXML(boolean validate) throws IOException, SAXException, NotesException;
    /**
     * transformXML takes the stylesheet as a plain Object and writes to an XSLTResultTarget; like
     * parseXML it can throw IOException and SAXException as well as NotesException.
     */
    public void transformXML(Object xslt, XSLTResultTarget target) throws IOException, SAXException, NotesException;
}
