/*
 * Wraps a native item handle. Flag, value and text accessors lock on the instance, call
 * CheckObject, and read or write numbered properties, and several typed getters and setters share
 * property 1053 as different views of the same value. Object-valued results (parent document,
 * DateTime, MIMEEntity, copied item) come back as native handles that session.FindOrCreate maps to
 * wrappers. Custom data is stored as Java-serialized bytes under a type name. The XML and stream
 * helpers all start from getText, so they see the item's text form.
 */
package lotus.domino.local;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesEntityResolver;
import lotus.domino.NotesException;
import lotus.domino.Parser;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Item extends NotesBase implements lotus.domino.Item{

	/* package */
	Item() throws NotesException
	{}

	Item(Session session, int handle) throws NotesException
	{
		// Uses type value 5 by default; the three-argument constructor lets a caller pass a
		// different type value with the same handle and session.
		super(handle, 5, session);
	}
	Item(int handle, int type, Session session) throws NotesException {
		super(handle, type, session);
	}

	public String abstractText(int maxLength, boolean disableSquish, boolean dropVowels) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return NabstractText(maxLength, disableSquish, dropVowels);
    }
	}
	private native String NabstractText(int maxLength, boolean disableSquish, boolean dropVowels) throws NotesException;

	public void appendToTextList(String newValue) throws NotesException
	{
		// Wraps the single value in a one-element Vector so that both overloads end in the same
		// synchronized NappendToTextList call.
		Vector v = new Vector(1);
		v.addElement(newValue);
		appendToTextList(v);
	}
	public void appendToTextList(Vector v) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		NappendToTextList(v);
		}
	}
	private native void NappendToTextList(Vector v) throws NotesException;

	public boolean containsValue(Object value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return NcontainsValue(value);
        }
	}
	private native boolean NcontainsValue(Object value) throws NotesException;

	public lotus.domino.Item copyItemToDocument(lotus.domino.Document doc) throws NotesException
	{
		// Delegates with a null new name, leaving the name choice to the native copy.
		return copyItemToDocument((Document) doc, null);	
	}

	public lotus.domino.Item copyItemToDocument(lotus.domino.Document doc, String newItemName) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
            // A null target is rejected with NotesException 4406 only after CheckObject has
            // passed; the native copy is never called with null.
            if (doc == null)
                throw new NotesException(4406,
                                         JavaString.getString("missing_document_object"));
                                         
		// The native copy returns a handle for the new item, which FindOrCreate maps to an Item
		// wrapper.
		return (Item) session.FindOrCreate(NcopyItemToDocument((Document) doc, newItemName));
        }
	}
	private native int NcopyItemToDocument(Document doc, String newItemName) throws NotesException;

	public void remove() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		Nremove();  
		// Runs only when Nremove returns normally, so a failed native removal leaves the wrapper
		// valid.
		markInvalid();   
        }
	}
	private native void Nremove() throws NotesException;

	public boolean isAuthors() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetBool(1062);
        }
	}

	public void setAuthors(boolean value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		PropSetBool(1062, value);
        }
	}

	public boolean isEncrypted() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetBool(1054);
        }
	}

	public void setEncrypted(boolean value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		PropSetBool(1054, value);
        }
	}

	public boolean isNames() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetBool(1060);
        }
	}

	public void setNames(boolean value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();		
		PropSetBool(1060, value);
        }
	}

	public boolean isProtected() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            return PropGetBool(1057);
        }
	}

	public void setProtected(boolean value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		PropSetBool(1057, value);
        }
	}

	public boolean isReaders() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetBool(1061);
        }
	}

	public void setReaders(boolean value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		PropSetBool(1061, value);
        }
	}

	public boolean isSigned() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetBool(1055);
        }
	}

	public void setSigned(boolean value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		PropSetBool(1055, value);
        }
	}

	public boolean isSummary() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetBool(1056);
        }
	}

	public void setSummary(boolean value) throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            PropSetBool(1056, value);
        }
	}


	public lotus.domino.DateTime getDateTimeValue() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            // PropGetAdt returns a native handle that FindOrCreate turns into a DateTime wrapper.
            int ptr = PropGetAdt(1063);
            return (DateTime)(session.FindOrCreate(ptr));
        }
	}


	public void setDateTimeValue(lotus.domino.DateTime value) throws NotesException
	{

		// The null check runs before the lock and before CheckObject, so a null value fails with
		// 4449 even on an invalid item.
		if (value  == null)
			throw new NotesException(4449,
                                     JavaString.getString("missing_datetime_object"));
        synchronized (this)
        {
		CheckObject();
            PropSetDate(1063, (DateTime) value);
        }                                     
	}

	public lotus.domino.Document getParent() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return (Document)session.FindOrCreate(NGetParent());
        }
	}

	public Vector getValues() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		// Property 1053 is also used by the string, double and integer accessors, so these are
		// different typed reads and writes of the same item value.
		return PropGetVector(1053);
        }
	}

	public void setValues(Vector value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		PropSetVector(1053, value);
        }
	}

	public String getValueString() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetString(1053);
        }
	}

	public void setValueString(String value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		PropSetString(1053, value);
        }
	}

	public double getValueDouble() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetDouble(1053);
        }
	}

	public void setValueDouble(double value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		PropSetDouble(1053, value);
        }
	}

	public int getValueInteger() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetInt(1053);
        }
	}

	public void setValueInteger(int Value) throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		PropSetInt(1053, Value);
        }
	}

	public byte[] getValueCustomDataBytes(String dataTypeName) throws IOException, NotesException
    {
        // Returns the raw stored bytes without deserializing them; getValueCustomData below reads
        // the same native data.
        return NgetValueCustomData(dataTypeName);
    }
	private native byte[] NgetValueCustomData(String dataTypeName) throws NotesException;

	public Object getValueCustomData(String dataTypeName) throws IOException, ClassNotFoundException, NotesException
	{
       synchronized (this)
       {
		CheckObject();
		// The bytes are expected to be Java serialization output like that written by
		// setValueCustomData; anything else makes ObjectInputStream throw an IOException.
		byte[] array = NgetValueCustomData(dataTypeName);
		ByteArrayInputStream input = new ByteArrayInputStream(array);
		ObjectInputStream output = new ObjectInputStream(input);
		return output.readObject();
       }

	}
	public Object getValueCustomData() throws IOException, ClassNotFoundException, NotesException
	{
            // Passes null as the data type name to the native read.
            return  getValueCustomData(null);
	}

	public void setValueCustomDataBytes(String dataTypeName, byte[] dataObject) throws IOException, NotesException
    {
        NsetValueCustomData(dataTypeName, dataObject);
    }
	private native int NsetValueCustomData(String dataTypeName, byte[] dataObject) throws NotesException;

	public void setValueCustomData(String dataTypeName, Object dataObject) throws IOException, NotesException {
		synchronized (this)
		{
          		CheckObject();
          		// Serializes the object with Java serialization into memory; the object must be
          		// Serializable or writeObject throws.
          		ByteArrayOutputStream bo = new ByteArrayOutputStream();
          		ObjectOutputStream  bs = new ObjectOutputStream(bo);
          		bs.writeObject(dataObject);
		
          		byte[] byteArray = new byte[50];
          		// toByteArray returns the complete serialized stream, and that is what gets
          		// stored.
          		byteArray = bo.toByteArray();
          		bs.close();
          		NsetValueCustomData(dataTypeName, byteArray);
		}
	}

	public void setValueCustomData(Object dataObject) throws IOException, NotesException
	{
          // The runtime class name becomes the data type name, for example a java.util.Date value
          // is stored under "java.util.Date"; a null dataObject throws NullPointerException at
          // getClass.
          setValueCustomData(dataObject.getClass().getName(),dataObject);
	}

	public Vector getValueDateTimeArray() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
            // The native call builds the whole Vector, so the element types are whatever it
            // produces.
            return NgetValueDateTimeArray();
        }
	}
	private native Vector NgetValueDateTimeArray() throws NotesException;

	public int getType() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetInt(1051);
        }
	}

	public int getValueLength() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		return PropGetInt(1052);
    }
	}

	public String getName() throws NotesException
	{
        synchronized (this)
        {
		CheckObject();
		// Property 1050 holds the name; toString relies on it and falls back to null if this
		// throws.
		return PropGetString(1050);
        }
	}
     
     /**
     *	Returns a string representation of this item.
     *  @return The name of this item
     */
     public String toString()
     {
          String rv = null;
          try 
          {
               rv = getName();
          } catch (Exception e) {}

          return rv;
     }

	public String getText() throws NotesException
	{
        synchronized (this)
        {
           CheckObject();
           return PropGetString(1059);
        }
	}

	public String getText(int maxLen) throws NotesException
	{
          String s;
        synchronized (this)
        {
           CheckObject();
           // Negative limits are rejected with NotesException 4399, while zero means no
           // truncation.
           if(maxLen < 0){
               throw new NotesException(4399,
                                        JavaString.getString("bad_value"));
           }
           s = PropGetString(1059);
           // Truncates only when the text is longer than maxLen. Example: text "Hello" with maxLen
           // 3 gives "Hel", with maxLen 10 or 0 gives "Hello"; null text is returned as null.
           if((s != null) && (maxLen != 0) && ((maxLen < s.length()) )){
               s = s.substring(0, maxLen);
           }
           return s;
        }

	}

	public boolean isSaveToDisk() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            return PropGetBool(1091);
        }
	}

	public void setSaveToDisk(boolean value) throws NotesException {
        synchronized (this)
        {
            CheckObject();
            PropSetBool(1091, value);
        }
	}

	public lotus.domino.DateTime getLastModified() throws NotesException {
        synchronized (this)
        {
            CheckObject();
            // PropGetDate yields a native handle that FindOrCreate wraps as a DateTime.
            return (DateTime)(session.FindOrCreate(PropGetDate(1092)));
        }
	}

	public lotus.domino.MIMEEntity getMIMEEntity() throws NotesException
	{
        synchronized (this)
        {
            CheckObject();
            return (MIMEEntity) session.FindOrCreate(NgetMIMEEntity());
        }
	}
	private native int NgetMIMEEntity() throws NotesException;

	public Reader getReader() throws NotesException
	{
        // Reads the full text once and wraps it, so later changes to the item are not seen through
        // this reader.
        return new StringReader(getText());
	}

	public InputSource getInputSource() throws NotesException
	{
		// Combines the text reader, the parent document and the item name from toString, which can
		// be null if getName fails.
		return NotesEntityResolver.newEntityInputSource(getReader(), getParent(), toString());
	}

	public InputStream getInputStream() throws NotesException
	{
		// getBytes with no argument encodes the text using the platform default charset, so
		// non-ASCII characters depend on the JVM settings.
		return new ByteArrayInputStream(getText().getBytes());
	}

    public org.w3c.dom.Document parseXML(boolean bAll) throws IOException,SAXException,NotesException
	{
        // bAll is passed straight to the Parser constructor, and the parse reads from the same
        // input source built by getInputSource.
        lotus.domino.Parser parser = new Parser(bAll);	
        return parser.parse(session, getInputSource());        
    }

    public void transformXML ( Object target, XSLTResultTarget xsltTarget ) throws IOException, SAXException, NotesException
	{
	    Processor xsltProcessor = new Processor();
        // The XSLT processor reads the item text through getInputSource and writes to the given
        // target and result target.
        xsltProcessor.process(session, getInputSource(), target, xsltTarget);
	}

}
