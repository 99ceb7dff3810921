package lotus.domino.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import lotus.domino.NotesEntityResolver;
import lotus.domino.NotesException;
import lotus.domino.Parser;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;
import lotus.domino.util.Platform;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Represents an object that is embedded in a rich text item of a document.
 */
public class EmbeddedObject extends NotesBase implements lotus.domino.EmbeddedObject
{
    /**
     * This is a copy of the raw id given to the constructor, used only to name the temp file.
     */
    private int objectId;

    private native int Nactivate(boolean param1);
    public native void NextractFile(String filename);
    public native void NdoVerb(String param1);
    public native void Nremove();

    /**
     * Extracted copy of the embedded file. getTempFile chooses it once, and getReader and
     * getInputStream reuse it until cleanupTempFile clears it.
     */
    private File tempFile;

    // Picks a file name in the working directory, derived from the object id,
    // that is not yet taken.
    private File getTempFile(){
	if (tempFile==null)
	{
    	
	    // The name is "eo" + id + "tm". It is a relative path, so the file lands in the process
	    // working directory.
	    int tempNum = objectId;
            Integer tempInt = new Integer(tempNum );
            String tType = "eo" + tempInt.toString() + "tm";
	    tempFile = new File(tType);
	    while (tempFile.exists()){
                // Because of the post-increment, the first retry repeats the start number. For id
                // 42 with eo42tm taken, the names tried are eo42tm, eo42tm, eo43tm, and so on.
                tempInt = new Integer(tempNum++ );
                tType = "eo" + tempInt.toString() + "tm";
		tempFile = new File(tType);	    
	    }
	}
	return tempFile;
    }

    private void cleanupTempFile(){
    	// Failures are swallowed so cleanup never throws, and the result of delete is ignored.
    	// Resetting tempFile makes the next read pick and extract a new file.
    	try {    		
			if (tempFile!=null){
			    if (tempFile.exists()){
				tempFile.delete();
			    }
			    tempFile=null;
			}
    	} catch (Exception e){
    		
    	}
    }

    EmbeddedObject()
        throws NotesException
    {
    }

    EmbeddedObject(Session session, int rawid)
        throws NotesException
    {
        super(rawid, 16, session);
        objectId = rawid;
	tempFile=null; 
    }

    public void markInvalid(){
    	// Invalidation deletes the extracted temp file.
    	cleanupTempFile();
    }

    public int activate(boolean showable)  throws NotesException 
    {
        synchronized(this){
            CheckObject();
            return Nactivate(showable);
        }
    }

    public void extractFile(String filestr)  throws NotesException
    {
        synchronized(this){
            CheckObject();
            NextractFile(filestr);
        }
    }

    public void doVerb(String verb) throws NotesException
    {
        synchronized(this){
            CheckObject();
            NdoVerb(verb);
        }
    }

    public void remove() throws NotesException
    {
        synchronized(this){
            CheckObject();
            Nremove();
	    // The temp file is deleted only after the native removal succeeds. If Nremove throws, the
	    // file stays.
	    markInvalid();
        }
    }

    public String getName() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetString(1440);
        }
    }

    public String toString(){
    	try {
    		// toString never throws, and any failure, such as on an invalid object, yields null.
    		// getInputSource passes this value on.
    		return getName();
    	} catch (Exception e){
    		return null;
    	}
    }

    public String getClassName() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetString(1441);
        }
    }

    public String getSource() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetString(1442);
        }
    }

    public int getType() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(1443);
        }
    }

    public int getFileSize() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(1444);
        }
    }

    public lotus.domino.RichTextItem getParent() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return (RichTextItem)session.FindOrCreate(PropGetAdt(1445));      
        }
    }

    public Vector getVerbs() throws NotesException
    {
        synchronized(this){
            CheckObject();
            String ary[] = PropGetStringArray(1446);
            Vector retvect;
            // This never returns null; with no verbs the result is an empty Vector.
            if ((ary == null) || (ary.length <= 0)) {
                retvect = new Vector(1);
            }
            else {
                retvect = new Vector(ary.length,1);
                for(int i=0; i<ary.length;i++) {
                    retvect.addElement(ary[i]);
                }
            }
            return retvect;
        }
    }

    public int getObject() throws NotesException
    {
        synchronized(this){
            CheckObject();
            return PropGetInt(1447);
        }
    }

    /**
     * Gets a <code>Reader</code> for this embedded file.
     *
     * @return a <code>Reader</code> to read this file from, null if none can be obtained
     */
    public Reader getReader() throws NotesException
    {
	// With a code page set, the bytes from getInputStream are decoded with it, and an unsupported
	// code page gives null.
	String charset = Platform.getEmbeddedFileCodePage();
	if (charset != null) {
	    try {
		return new InputStreamReader(getInputStream(), charset);
	    }
	    catch (UnsupportedEncodingException e) {
		return null;
	    }
	}

	// Without an embedded file code page, read the extracted file with the default encoding.
	try {
	    File file = getTempFile();
	    // Extraction runs only when the temp file is absent, so repeated calls reuse the first
	    // extraction.
	    if (!file.exists()) extractFile(file.getAbsolutePath());
	    return new FileReader(file);
	}
	catch (FileNotFoundException e) {
	    // Only a missing file maps to null, and a NotesException from extractFile propagates.
	    return null;
	}
    }

    /**
     * Gets an <code>InputSource</code> for this embedded file.
     * <p>
     * This uses the <code>getReader</code> method and the document context
     * of the parent document.
     * </p>
     * @return the <code>InputSource</code>
     */
    public InputSource getInputSource() throws NotesException
    {
	// The parent comes from NGetParent and is cast to Document.
	return NotesEntityResolver.newEntityInputSource(
			getReader(),
			(Document)session.FindOrCreate(NGetParent()),
			this.toString());
    }

    /**
     * Gets an <code>InputStream</code> for this embedded file.
     *
     * @return an <code>InputStream</code> to read this file from, null if none can be obtained
     */
    public InputStream getInputStream() throws NotesException
    {
	try {
	    File file = getTempFile();
	    // This follows the same reuse rule as getReader. The stream is not tracked here, so the
	    // caller must close it.
	    if (!file.exists()) extractFile(file.getAbsolutePath());
	    return new FileInputStream(file);
	}
	catch (FileNotFoundException e) {
	    return null;
	}
    }

    /**
     * Parses the embedded file as a XML document and returns
     * a DOM document.
     * <p>
     * Retrieves the XML input source with <code>getInputSource</code>
     * as parameter.
     * </p> 
     *
     * @param validate if true, the document is validated when it is parsed
     * @return org.w3c.dom.Document XML representation of parsed document
     */
    public org.w3c.dom.Document parseXML(boolean validate)
	throws IOException, SAXException, NotesException
    {
	Parser p = new Parser(validate);
        return p.parse(session, getInputSource());
    }

    /**
     * Processes the XML document represented by this object
     * and transforms it using XSLT,
     * writing the results to <code>target</code>.
     * <p>
     * Retrieves the XML input source with <code>getInputSource</code>
     * as parameter.
     * </p>
     *
     * @param   target  the target to receive the result of the transformation.
     * @param   xslt    an XSLT transform stylesheet.
     */
    public void transformXML(Object xslt, XSLTResultTarget target) throws IOException, SAXException, NotesException
    {
	Processor p = new Processor();
        p.process(session,
		getInputSource(),
		xslt,
		target);
    }
}
