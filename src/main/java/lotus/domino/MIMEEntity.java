/*
 * Declares one node of a MIME tree, with ways to walk it, read it and rebuild it. Navigation uses
 * next and previous entities, siblings, the first child and the parent, and each of these returns
 * another MIMEEntity. Content leaves through a caller-supplied Stream, a Reader, an InputSource or
 * an InputStream. It enters from a Stream together with a type string and an int code. Headers are
 * reached as MIMEHeader objects or as text. parseXML builds a W3C DOM Document, and both XML
 * methods can fail with IOException or SAXException as well as NotesException.
 */
package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One entity of a MIME item.
 */
public interface MIMEEntity extends Base
{
    public void decodeContent() throws NotesException;
    public void encodeContent(int i) throws NotesException;
    /**
     * The three getEntityAsText overloads write into the given Stream rather than return a value.
     * The longer forms add a raw Vector, and then a boolean after it.
     */
    public void getEntityAsText(Stream stream) throws NotesException;
    public void getEntityAsText(Stream stream, Vector vector) throws NotesException;
    public void getEntityAsText(Stream stream, Vector vector, boolean flag) throws NotesException;
    public String getBoundaryStart() throws NotesException;
    public String getBoundaryEnd() throws NotesException;
    public String getCharset() throws NotesException;
    public void getContentAsBytes(Stream stream) throws NotesException;
    public void getContentAsBytes(Stream stream, boolean flag) throws NotesException;
    public void getContentAsText(Stream stream) throws NotesException;
    public void getContentAsText(Stream stream, boolean flag) throws NotesException;
    public int getEncoding() throws NotesException;
    public MIMEHeader getNthHeader(String s) throws NotesException;
    public MIMEHeader getNthHeader(String s, int i) throws NotesException;
    /**
     * getNextEntity and getPrevEntity each have a form with an extra int beside the plain form.
     * getNextSibling and getPrevSibling take no arguments at all.
     */
    public MIMEEntity getNextEntity() throws NotesException;
    public MIMEEntity getNextEntity(int i) throws NotesException;
    public MIMEEntity getPrevEntity() throws NotesException;
    public MIMEEntity getPrevEntity(int i) throws NotesException;
    public MIMEEntity getNextSibling() throws NotesException;
    public MIMEEntity getPrevSibling() throws NotesException;
    public MIMEEntity getFirstChildEntity() throws NotesException;
    public MIMEEntity getParentEntity() throws NotesException;
    public String getPreamble() throws NotesException;
    public String getSomeHeaders() throws NotesException;
    public String getSomeHeaders(Vector vector) throws NotesException;
    public String getSomeHeaders(Vector vector, boolean flag) throws NotesException;
    public void remove() throws NotesException;
    /**
     * Both setters read their content from a Stream plus a String and an int. They are the
     * counterpart of the getContentAs methods, which write into a Stream.
     */
    public void setContentFromBytes(Stream stream, String s, int i) throws NotesException;
    public void setContentFromText(Stream stream, String s, int i) throws NotesException;
    public MIMEEntity createChildEntity() throws NotesException;
    public MIMEEntity createChildEntity(MIMEEntity mimeentity) throws NotesException;
    public MIMEHeader createHeader(String s) throws NotesException;
    public MIMEEntity createParentEntity() throws NotesException;
    public String getContentType() throws NotesException;
    public String getContentSubType() throws NotesException;
    public String getContentAsText() throws NotesException;
    public Vector getHeaderObjects() throws NotesException;
    public String getHeaders() throws NotesException;
    public void setPreamble(String s) throws NotesException;
    public Reader getReader() throws NotesException;
    public InputSource getInputSource() throws NotesException;
    public InputStream getInputStream() throws NotesException;
    public org.w3c.dom.Document parseXML(boolean flag) throws IOException, SAXException, NotesException;
    public void transformXML(Object obj, XSLTResultTarget xslttarget) throws IOException, SAXException, NotesException;
}
