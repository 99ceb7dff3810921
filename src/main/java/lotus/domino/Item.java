/*
 * Declares one item of a document. Its value can be read and written as text, numbers, date-times,
 * a Vector or custom data, its flags can be set, and it can be copied to another document or
 * removed. It can also be read as a stream or as XML. The int constants at the top are type
 * numbers that code can pass without a session.
 */
package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One item of a document: its name, type, values and flags.
 */
public interface Item extends Base
{
    /**
     * As interface fields these are implicitly public, static and final compile-time constants.
     * Their values are copied into each class that uses them, so changing one here needs those
     * classes recompiled. They are plain ints, so nothing stops any other int being passed in
     * their place.
     */
    public static final int TEXT = 1;
    public static final int NUMBERS = 2;
    public static final int DATETIMES = 3;
    // the numbers that AdminpRequest, Plan and PlanComponent pass for these types
    public static final int NAMES = 1074;
    public static final int READERS = 1075;
    public static final int AUTHORS = 1076;
    public static final int RICHTEXT = 7;

    public String abstractText(int maxLength, boolean disableSquish, boolean dropVowels) throws NotesException;
    public void appendToTextList(String newValue) throws NotesException;
    public void appendToTextList(Vector v) throws NotesException;
    public boolean containsValue(Object value) throws NotesException;
    /**
     * Returns an Item; the two-argument form takes a new item name for the copy.
     */
    public Item copyItemToDocument(Document doc) throws NotesException;
    public Item copyItemToDocument(Document doc, String newItemName) throws NotesException;
    public void remove() throws NotesException;
    /**
     * Each flag has an is-getter and a boolean setter: authors, encrypted, names, protected,
     * readers, signed, summary, and save-to-disk further down.
     */
    public boolean isAuthors() throws NotesException;
    public void setAuthors(boolean value) throws NotesException;
    public boolean isEncrypted() throws NotesException;
    public void setEncrypted(boolean value) throws NotesException;
    public boolean isNames() throws NotesException;
    public void setNames(boolean value) throws NotesException;
    public boolean isProtected() throws NotesException;
    public void setProtected(boolean value) throws NotesException;
    public boolean isReaders() throws NotesException;
    public void setReaders(boolean value) throws NotesException;
    public boolean isSigned() throws NotesException;
    public void setSigned(boolean value) throws NotesException;
    public boolean isSummary() throws NotesException;
    public void setSummary(boolean value) throws NotesException;
    public DateTime getDateTimeValue() throws NotesException;
    public void setDateTimeValue(DateTime value) throws NotesException;
    public Document getParent() throws NotesException;
    /**
     * The value comes in typed getter and setter pairs: Vector, String, double, int and DateTime,
     * plus a read-only Vector of date-times.
     */
    public Vector getValues() throws NotesException;
    public void setValues(Vector value) throws NotesException;
    public String getValueString() throws NotesException;
    public void setValueString(String value) throws NotesException;
    public double getValueDouble() throws NotesException;
    public void setValueDouble(double value) throws NotesException;
    public int getValueInteger() throws NotesException;
    public void setValueInteger(int Value) throws NotesException;
    /**
     * Custom data goes either as raw bytes under a data type name or as an Object. The forms
     * without a name leave the type name out, and only the Object getters add
     * ClassNotFoundException to IOException.
     */
    public byte[] getValueCustomDataBytes(String dataTypeName) throws IOException, NotesException;
    public Object getValueCustomData(String dataTypeName) throws IOException, ClassNotFoundException, NotesException;
    public Object getValueCustomData() throws IOException, ClassNotFoundException, NotesException;
    public void setValueCustomDataBytes(String dataTypeName, byte[] dataObject) throws IOException, NotesException;
    public void setValueCustomData(String dataTypeName, Object dataObject) throws IOException, NotesException;
    public void setValueCustomData(Object dataObject) throws IOException, NotesException;
    public Vector getValueDateTimeArray() throws NotesException;
    public int getType() throws NotesException;
    public int getValueLength() throws NotesException;
    public String getName() throws NotesException;
    /**
     * getText comes with and without an int maximum length.
     */
    public String getText() throws NotesException;
    public String getText(int maxLen) throws NotesException;
    public boolean isSaveToDisk() throws NotesException;
    public void setSaveToDisk(boolean value) throws NotesException;
    public DateTime getLastModified() throws NotesException;
    public MIMEEntity getMIMEEntity() throws NotesException;
    /**
     * The Reader, InputSource and InputStream getters throw only NotesException, while parseXML
     * and transformXML also throw IOException and SAXException.
     */
    public Reader getReader() throws NotesException;
    public InputSource getInputSource() throws NotesException;
    public InputStream getInputStream() throws NotesException;
    public org.w3c.dom.Document parseXML(boolean bAll) throws IOException, SAXException, NotesException;
    public void transformXML(Object target, XSLTResultTarget xsltTarget) throws IOException, SAXException, NotesException;
}
