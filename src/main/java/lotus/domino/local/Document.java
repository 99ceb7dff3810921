/*
 * Wraps one native note behind the Java Document interface. Nearly every public method locks on
 * this instance, calls CheckObject so a dead wrapper fails before any native call, then calls
 * either a private native method or a Prop* accessor keyed by an integer property id. Methods that
 * return objects get an int handle back, pass it to session.FindOrCreate, and cast the result to
 * the matching local wrapper type. Convenience overloads fill in default arguments and delegate to
 * one full form. A successful remove or removePermanently marks the wrapper invalid.
 */
package lotus.domino.local;

import java.io.StringReader;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.Processor;
import lotus.domino.XSLTResultTarget;

/**
 * Mutable state belongs to the native object and the NotesBase fields, so callers on different
 * threads are serialized by the per-instance lock taken in each method.
 */
public class Document extends NotesBase implements lotus.domino.Document
{
    /**
     * Natives that return int give back a handle that callers pass to FindOrCreate; the Vector,
     * String and primitive natives hand their result straight through to the public method.
     */
    private native int     NappendItemValue      (String Name, Object Value);
    private native boolean NcomputeWithForm      (boolean DoDataValidation, boolean RaiseError);
    private native void    NcopyAllItems         (Document From, boolean Replace);
    private native int     NcopyItem             (Item From, String NewName);
    private native int     NcopyToDatabase       (Database Db);
    private native int     NcreateRichTextItem   (String Name);
    private native int     NcreateReplyMessage   (boolean ToAll);
    private native void    Nencrypt              ();  
    private native int     NgetFirstItem         (String Name);

    private native Vector  NgetItemValue         (String ItemName);
    private native String  NgetItemValueString   (String Name);
    private native int     NgetItemValueInteger  (String Name);
    private native double  NgetItemValueDouble   (String Name);
    
    private native boolean NhasItem              (String ItemName);
    private native void    NmakeResponse         (Document ParentDoc);
    private native void    NputInFolder          (String ViewName, boolean CreateViewOnFail);

    private native boolean Nremove               (boolean Force);
    private native boolean NremovePermanent      (boolean Force);
    private native void    NremoveFromFolder     (String FolderName);
    private native void    NremoveItem           (String Name);
    private native boolean NrenderToRTItem       (RichTextItem r);
    private native int     NreplaceItemValue     (String ItemName, Object ItemValue);
    private native boolean Nsave                 (boolean Force, boolean MakeResponse, boolean markRead);
    private native void    Nsend                 (boolean AttachForm, Vector Recipients);
    private native void    Nsign                 ();    
    private native int     NgetAttachment        (String Name);
    private native String  NGetNotesUrl          ();
    private native String  NGetHttpUrl           ();
    private native int     NcreateMIMEEntity     (String Name);
    private native String  NgenerateXml          ();
    private native int     NgetMIMEEntity        (String Name);
    
    private native boolean NcloseMIMEEntities    (boolean Save, String Name);
    
    private native int     NreplaceItemValueCustomData (String ItemName, String className, byte [] ItemValue);
    private native byte [] NgetItemValueCustomData (String ItemName,String className);
    private native Vector  NgetItemValueDateTimeArray(String ItemName);
    private native boolean Nlock                 (int locktype, String Filename, Vector Norl, boolean release);
    private native void    Nunlock               ();

    private native String[] NgetReceivedItemText();


	/**
	 * Package-private, so code outside lotus.domino.local cannot construct a Document directly.
	 */
	Document() throws NotesException
	{
		super();
	}

    /**
     * Binds this wrapper to native object i in session s; the session is kept by NotesBase and is
     * what later FindOrCreate calls use.
     */
    Document(Session s, int i) throws NotesException
    {
        super(i, 4, s);
    }


    public lotus.domino.Item appendItemValue(String Name, Object ItemValue) throws NotesException
    {
      // The lock covers both the native append and the handle lookup, so another thread cannot
      // remove or invalidate the document between the two steps.
      synchronized(this)
      {
       CheckObject();
        return (lotus.domino.local.Item)session.FindOrCreate(NappendItemValue(Name,ItemValue));
      }
    }
    
    public lotus.domino.Item appendItemValue(String Name) throws NotesException
    {
        // The cast routes to the Object overload, so the native receives a null value for the new
        // item.
        return appendItemValue(Name,(Object) null);
    }
    
    public lotus.domino.Item appendItemValue(String Name, int Value) throws NotesException
    {
        // Boxes the primitive for the native, e.g. 5 is sent as Integer 5; the double overload
        // below does the same with Double.
        return appendItemValue(Name,new Integer(Value));
    }
    
    public lotus.domino.Item appendItemValue(String Name, double Value) throws NotesException
    {
        return appendItemValue(Name,new Double(Value));
    }

    public boolean computeWithForm(boolean DoDataValidation, boolean RaiseError) throws NotesException
    {
  
        synchronized(this)
        {
            CheckObject();
            return NcomputeWithForm(DoDataValidation,RaiseError);
        }
    }	

    public void copyAllItems(lotus.domino.Document From, boolean Replace) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // From must be the local Document class; any other implementation of the interface
            // fails here with ClassCastException.
            NcopyAllItems((Document)From,Replace);
        }
    }

    public lotus.domino.Item copyItem(lotus.domino.Item From, String NewName) throws NotesException
    {
        int oid;
        
        synchronized(this)
        {
            CheckObject();  
            // Checked before the cast and the native call, so a null item gives NotesException
            // 4444 and not a native failure.
            if (From == null) 
            	throw new NotesException(4444, JavaString.getString("missing_item_object"));
            oid = NcopyItem((Item)From, NewName);
            return (lotus.domino.local.Item)session.FindOrCreate(oid);
        }
    }
    
	public lotus.domino.Item copyItem(lotus.domino.Item From) throws NotesException
	{
		// NewName is passed as null; copyItem(null) still reaches the 4444 check above, because
		// casting null does not throw.
		return copyItem((Item)From, null);
	}	
	
    public lotus.domino.Document copyToDatabase(lotus.domino.Database Db) throws NotesException
    {
        int oid;

        synchronized (this)
        {
            CheckObject();
          
            // Order matters: this document is checked first, then a null Db gives 4405, and only
            // after that is Db's own liveness tested.
            if (Db == null)
              throw new NotesException(4405, JavaString.getString("missing_db_object"));
              
            // A recycled target database is reported as a deleted argument
            try
            {
                ((NotesBase) Db).CheckObject();
            }
            catch (NotesException e)
            {
                // Only id 4376 is renamed to 4466 with the arg_deleted message; every other
                // failure from Db's check is rethrown unchanged.
                if (e.id == 4376)
                    throw new NotesException(4466, JavaString.getString("arg_deleted"));
                throw e;
            }
            oid = NcopyToDatabase((Database)Db);

            // The handle is resolved through the target database's session, not this document's,
            // so the copy is registered with the session that owns Db.
            return (lotus.domino.local.Document)((Database) Db).session.FindOrCreate(oid);
        }
    }		
	
    public lotus.domino.RichTextItem createRichTextItem(String Name) throws NotesException
    {
        int oid;      
        
        synchronized(this)
        {
            CheckObject(); 

            // The returned handle is cast to the local RichTextItem wrapper, so FindOrCreate must
            // yield that type for this handle.
            oid = NcreateRichTextItem(Name);
            return (lotus.domino.local.RichTextItem)session.FindOrCreate(oid);
        }
    }
    
   

	public lotus.domino.MIMEEntity createMIMEEntity()
		throws NotesException
    {
        synchronized(this)
        {
	        CheckObject();
	        // The no-name form sends an empty string, while getMIMEEntity() sends null, so the two
	        // no-argument defaults differ at the native call.
	        int oid = NcreateMIMEEntity("");
	    
	        return (lotus.domino.local.MIMEEntity)session.FindOrCreate(oid);
	    }
	}

	public lotus.domino.MIMEEntity createMIMEEntity(String Name)
		throws NotesException
	{
        synchronized(this)
        {
	        CheckObject();
	        int oid = NcreateMIMEEntity(Name);
	    
	        return (lotus.domino.local.MIMEEntity)session.FindOrCreate(oid);
	    }
	}

	public boolean closeMIMEEntities()
		throws NotesException
	{
        synchronized(this)
        {
	        CheckObject();
	        // Equivalent to closeMIMEEntities(false, null); the one- and three-argument overloads
	        // pass the caller's Save and Name through unchanged.
	        return NcloseMIMEEntities(false, null);
	    }
	}	
			
	public boolean closeMIMEEntities(boolean Save)
		throws NotesException
	{
        synchronized(this)
        {
	        CheckObject();
	        return NcloseMIMEEntities(Save, null);
	    }
	}    

	public boolean closeMIMEEntities(boolean Save, String Name)
		throws NotesException
	{
        synchronized(this)
        {
	        CheckObject();
	        return NcloseMIMEEntities(Save, Name);
	    }
	}    
	  	
	public lotus.domino.MIMEEntity getMIMEEntity()
		throws NotesException
	{
        synchronized(this)
        {
            CheckObject();
	        // Sends a null name to the native, unlike createMIMEEntity(), which sends an empty
	        // string.
	        int oid = NgetMIMEEntity(null);
	    
	        return (lotus.domino.local.MIMEEntity)session.FindOrCreate(oid);
	    }
	}	
	
	public lotus.domino.MIMEEntity getMIMEEntity(String Name)
		throws NotesException
	{
        synchronized(this)
        {
	        CheckObject();
	        int oid = NgetMIMEEntity(Name);
	    
	        return (lotus.domino.local.MIMEEntity)session.FindOrCreate(oid);
	    }
	}

    public lotus.domino.Document createReplyMessage(boolean ToAll) throws NotesException
    {
        int oid;        
        
        synchronized(this)
        {
            CheckObject();
            // ToAll is forwarded as is; the reply comes back as a handle and is wrapped as a local
            // Document in this document's session.
            oid = NcreateReplyMessage(ToAll);
            return (lotus.domino.local.Document)session.FindOrCreate(oid);      
        }
    }

    public void encrypt() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Takes no arguments, so any key or recipient choices must already be set on the
            // document, for example through setEncryptionKeys.
            Nencrypt();
        }
    }

    public lotus.domino.Item getFirstItem(String Name) throws NotesException
    {
        int oid;
        
        synchronized(this)
        {
            CheckObject();        
            // Looks up an item by name and resolves the returned handle to an Item wrapper.
            oid = NgetFirstItem(Name);
            return (lotus.domino.local.Item)session.FindOrCreate(oid);
        }
    }

    public Vector getItemValue(String Name) throws NotesException
    {
          synchronized(this)
          {
            CheckObject(); 
            // The Vector produced by the native is returned as is, without copying or conversion.
            return NgetItemValue(Name);
          }
    }    

    public String getItemValueString(String Name) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // The String, int and double getters each call their own native and do no Java-side
            // conversion or defaulting.
            return NgetItemValueString(Name);
        }
    }

    public int getItemValueInteger (String Name) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return NgetItemValueInteger(Name);
        }
    }

    public double getItemValueDouble (String Name) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return NgetItemValueDouble(Name);
        }
    }

	//  Returns the value of a "custom data" item as an Object 
	public Object getItemValueCustomData (String ItemName, String className) throws java.io.IOException, ClassNotFoundException, NotesException
	{
        synchronized(this)
        {
            CheckObject();
    	    // The raw bytes from the native are deserialized with standard Java serialization, so
    	    // the stored object's class must be loadable here or readObject throws
    	    // ClassNotFoundException.
    	    byte [] rawObjectData = NgetItemValueCustomData (ItemName, className);

	        java.io.ByteArrayInputStream baistr = new java.io.ByteArrayInputStream(rawObjectData);
	        java.io.ObjectInputStream osstr = new java.io.ObjectInputStream(baistr);
	    
            // Exactly one object is read; anything after the first serialized object in the byte
            // array is ignored.
            return osstr.readObject();
      }
    }

	public Object getItemValueCustomData (String ItemName) throws java.io.IOException, ClassNotFoundException, NotesException
	{
        // Passes a null class name.
        return getItemValueCustomData(ItemName, null);
    }	
	
	public byte[] getItemValueCustomDataBytes (String ItemName, String className) throws java.io.IOException, NotesException
	{
        // Returns the stored bytes without deserializing them; this is the raw form that
        // replaceItemValueCustomDataBytes writes.
        return NgetItemValueCustomData(ItemName, className);
    }	
    
    public Vector getItemValueDateTimeArray(String Name) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            // Returns the native Vector directly, like getItemValue.
            return NgetItemValueDateTimeArray(Name);               
        }     
    }
    
    public boolean hasItem(String Name) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return NhasItem(Name);
        }
    }

    public void makeResponse(lotus.domino.Document ParentDoc) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();

            // A null parent is rejected with 4187 before the cast, so the native never receives
            // null.
            if (ParentDoc == null) 
            {
             throw new NotesException(4187, JavaString.getString("parent_document_required"));
            }
            NmakeResponse((Document)ParentDoc);
       }
    }

    public void putInFolder(String FolderName) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // This overload always asks the native to create the folder if it is missing; use the
            // two-argument form to pass false.
            NputInFolder(FolderName,true);
        }
    }

    public void putInFolder(String FolderName, boolean CreateOnFail) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            NputInFolder(FolderName,CreateOnFail);
        }
    }

    public boolean remove(boolean Force) throws NotesException
    {
        boolean  bResult;
        
        synchronized(this)
        {
        
            CheckObject();       
            // The wrapper is invalidated only when the native reports true; on false the object
            // stays usable and later calls still pass CheckObject.
            bResult = Nremove(Force);
            if (bResult) 
                markInvalid();

            return bResult;
       }
    }
    
    public boolean removePermanently(boolean Force) throws NotesException
    {
        boolean  bResult;
        
        synchronized(this)
        {
            CheckObject();       
            // Same rule as remove: markInvalid runs only on a true result.
            bResult = NremovePermanent(Force);
            if (bResult) 
                markInvalid();

            return bResult;
        }
    }
    
    public void removeFromFolder(String FolderName) throws NotesException
    {
        synchronized(this)
        {
           CheckObject();
           NremoveFromFolder(FolderName);
        }
    }
    
    public void removeItem(String Name) throws NotesException
    {
        synchronized(this)
        {    
            CheckObject();
            // Delegates by name only; nothing is checked on the Java side.
            NremoveItem(Name);
        }
    }
    
    public boolean renderToRTItem(lotus.domino.RichTextItem r) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // r must be the local RichTextItem class, or the cast throws ClassCastException.
            return NrenderToRTItem((RichTextItem)r);
        }
    }
      
    public lotus.domino.Item replaceItemValue(String Name, Object Value) throws NotesException
    {
        int oid;
        
        synchronized(this)
        {
            CheckObject();
            // Value is passed as an Object without Java-side conversion, and the returned handle
            // is wrapped as an Item.
            oid = NreplaceItemValue(Name,Value);
            return (lotus.domino.local.Item)session.FindOrCreate(oid);
        }   
    }	
    

    public lotus.domino.Item replaceItemValueCustomData(String Name, String className, Object ItemValue) throws java.io.IOException, NotesException 
    {
        synchronized(this)
        {
            CheckObject();
    	    byte rawObjectData[] = new byte [50];
	        // Serializes ItemValue with standard Java serialization into an in-memory buffer; a
	        // value that is not Serializable fails here with NotSerializableException before any
	        // native call.
	        java.io.ByteArrayOutputStream bostr = new java.io.ByteArrayOutputStream();
	        java.io.ObjectOutputStream osstr = new java.io.ObjectOutputStream(bostr);
	
	        osstr.writeObject(ItemValue);
	        rawObjectData = bostr.toByteArray();
	        osstr.close();
	        
	        // The serialized bytes and className are stored together, and the resulting item
	        // handle is wrapped as an Item.
	        return (lotus.domino.local.Item)session.FindOrCreate(NreplaceItemValueCustomData(Name, className, rawObjectData));
	    }
    }
	
	public lotus.domino.Item replaceItemValueCustomData(String Name, Object ItemValue) throws java.io.IOException, NotesException 
	{
		// The class name is taken from the runtime class, e.g. a java.util.Date value is stored
		// under "java.util.Date"; a null ItemValue throws NullPointerException here.
		return replaceItemValueCustomData(Name, ItemValue.getClass().getName(), ItemValue);
	}	

	public lotus.domino.Item replaceItemValueCustomDataBytes(String ItemName, String className, byte[] data) throws java.io.IOException, NotesException 
	{
		// Stores caller-supplied bytes as they are, with no serialization step, so data must
		// already be in whatever form readers expect.
		return (lotus.domino.local.Item)session.FindOrCreate(NreplaceItemValueCustomData(ItemName, className, data));
	}	
    
    public boolean save(boolean Force, boolean MakeResponse, boolean markRead) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // All three flags are forwarded to the native as given; the shorter overloads below
            // fill in false.
            return Nsave(Force,MakeResponse,markRead);              
        }
    }	
    
    public boolean save(boolean Force, boolean MakeResponse) throws NotesException 
    {
        // Same as save(Force, MakeResponse, false).
        return save(Force, MakeResponse, false);
    }

    public boolean save(boolean Force) throws NotesException 
    {
        // Same as save(Force, false, false).
        return save(Force, false, false);
    }

    public boolean save() throws NotesException 
    {
        // Same as save(false, false, false).
        return save(false, false, false);
    }

    public void send(boolean AttachForm, Vector Recipients) throws NotesException
   {
        synchronized (this)
        {
            CheckObject();
            // Recipients is passed straight to the native, which may be an empty Vector from the
            // overloads below.
            Nsend(AttachForm, Recipients);
        }
    }

    public void send(Vector Recipients) throws NotesException
    {
        this.send(false, Recipients);
    }
    
    public void send(boolean AttachForm, String Recipient) throws NotesException
    {
        // Wraps the single recipient in a one-element Vector, e.g. "a" becomes ["a"], then
        // delegates to the full form.
        Vector r = new Vector(1);
        r.addElement(Recipient);
            
        this.send(AttachForm, r);
    }
    
    public void send(String Recipient) throws NotesException
    {
        Vector r = new Vector(1);
        r.addElement(Recipient);
            
        this.send(false, r);
    }

    public void send(boolean AttachForm) throws NotesException
    {
        // Sends an empty Vector of size 0; the capacity of 1 does not add an element.
        Vector v = new Vector(1);
        this.send(AttachForm, v);
    }

    public void send() throws NotesException
    {
        Vector v = new Vector(1);
        this.send(false, v);
    }
    
    public void sign() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Calls the native with no arguments.
            Nsign();
        }
    }     
    
     
	public lotus.domino.EmbeddedObject getAttachment(String Name) throws NotesException
   	{
 		int oid;
            
        synchronized(this)
        {
            CheckObject();
            
			// Resolves the attachment by name and wraps the returned handle as an EmbeddedObject.
			oid = NgetAttachment(Name);
			return (lotus.domino.local.EmbeddedObject)session.FindOrCreate(oid);
        }
	}   
	
    public String getNoteID() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Returns the property string unchanged; getLNoteID parses this same property.
            return  PropGetString(1148);
        }
    }

    public int getLNoteID() throws NotesException
    {
        synchronized(this)
        {
	    CheckObject();
	    // The note ID property is a hexadecimal string
	    String NoteID = PropGetString(1148);
	    // Parses with radix 16, e.g. "8FA" gives 8*256 + 15*16 + 10 = 2298; strings above 7FFFFFFF
	    // or containing non-hex characters throw NumberFormatException.
	    return Integer.parseInt(NoteID, 16);
        }
    }

    public String getParentDocumentUNID() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Read-only string properties such as this one, the signer and the verifier differ
            // only in the property id passed to PropGetString.
            return  PropGetString(1154);
        }
    }

    public String getSigner() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetString(1158);
        }
    }

    public String getUniversalID() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // The same property id 1149 is written by setUniversalID.
            return  PropGetString(1149);
        }
    }
    
    public String toString()
    {
        String id;
        
        try
        {
        
           // Any failure, including a recycled wrapper or a NotesException, makes toString return
           // null instead of throwing.
           id = getUniversalID();
        } 
        catch(java.lang.Exception e)
        {
            id = null;
        }
        
        return id;
    }

    public void setUniversalID (String s) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Writes the property that getUniversalID reads, so a later getUniversalID on this
            // wrapper goes through the same id.
            PropSetString(1149, s);
        }
    }

    public String getVerifier() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetString(1159);
        }
    }

    public boolean  isEncrypted () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Boolean properties are read by id with PropGetBool; where a setter exists, it writes
            // the same id, e.g. 1155 for isEncryptOnSend and setEncryptOnSend.
            return  PropGetBool(3834);
        }
    }

    public boolean  isEncryptOnSend () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetBool(1155);
        }
    }

    public void setEncryptOnSend (boolean b) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Pairs with isEncryptOnSend through id 1155.
            PropSetBool(1155, b);
        }
    }

    public boolean  hasEmbedded () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetBool(1151);
        }
    }

    public boolean  isNewNote () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetBool(1146);
        }
    }

    public boolean  isResponse () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetBool(1144);
        }
    }

    public boolean  isSigned () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetBool(1140);
        }
    }

    public boolean  isSaveMessageOnSend () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetBool(1157);
        }
    }

    public void setSaveMessageOnSend (boolean b) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Pairs with isSaveMessageOnSend through id 1157.
            PropSetBool(1157, b);
        }
    }

    public boolean  isSentByAgent () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetBool(1162);
        }
    }

    public boolean  isSignOnSend () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return  PropGetBool(1156);
        }
    }

    public void setSignOnSend (boolean b) throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Pairs with isSignOnSend through id 1156.
            PropSetBool(1156, b);
        }
    }

    public Vector  getAuthors () throws NotesException
    {
        // Delegates to getStringArrayProperty without taking this instance's lock here.
        return getStringArrayProperty   ( 1147 );
    }

    public Vector  getColumnValues () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Returns the Vector from PropGetVector as is.
            return  PropGetVector(1164);
        }
    }

    public Vector  getEmbeddedObjects () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // A null handle array is turned into an empty Vector so callers can always iterate;
            // otherwise the handles are wrapped in their original order.
            int oids[] = PropGetObjArray(2950);
            if (oids == null)
            {
                return new Vector(0);
            }
        
            Vector v = new Vector(oids.length);
            for (int i=0; i < oids.length; ++i)
            { 
                v.addElement((lotus.domino.local.EmbeddedObject)session.FindOrCreate (oids[i]));
            }
            return v;
        }

    }

    public Vector   getEncryptionKeys () throws NotesException
    {
        // Built before the lock and always returned non-null; a null or zero-length key array
        // leaves it empty.
        Vector v = new Vector();

		synchronized (this)
		{
			CheckObject();
			String[] eKeys = PropGetStringArray(1161);
			if ((eKeys != null) && (eKeys.length > 0))
			{
				for (int i=0; i<eKeys.length; ++i)
					v.addElement(eKeys[i]);
			}

			return v;
		}

    }

    public void setEncryptionKeys(Vector v) throws NotesException
    {
		synchronized (this)
		{
			CheckObject();
			// Writes the same property id that getEncryptionKeys reads.
			PropSetVector(1161, v);
		}

    }

    public Vector   getItems () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Same pattern as getEmbeddedObjects: null gives an empty Vector, otherwise each
            // handle becomes an Item in array order.
            int oids[] = PropGetObjArray(1150);
            if (oids == null)
            {
                return new Vector(0);
            }
        
            Vector v = new Vector(oids.length);
            for (int i=0; i < oids.length; ++i)
            { 
            	v.addElement((lotus.domino.local.Item) session.FindOrCreate (oids[i]));
            }
            return v;
        }
    }
   
    public lotus.domino.DateTime  getCreated () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Each date getter reads a date handle by property id and wraps it as a DateTime;
            // created, last-accessed and last-modified differ only in the id.
            int oid = PropGetDate(1143);
            return (lotus.domino.local.DateTime)session.FindOrCreate(oid);
        }
    }

    public lotus.domino.DateTime  getLastAccessed () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            int oid = PropGetDate(1142);
            return (lotus.domino.local.DateTime)session.FindOrCreate(oid);
        }
    }

    public lotus.domino.DateTime  getLastModified () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            int oid = PropGetDate(1141);
            return (lotus.domino.local.DateTime)session.FindOrCreate(oid);
        }
    }

    public lotus.domino.Database getParentDatabase () throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // The parent comes from NGetParent, not from a property id, and is wrapped as a
            // Database.
            return (lotus.domino.local.Database)session.FindOrCreate( NGetParent() );
        }
    }
    

    public int getFTSearchScore () throws NotesException
    {
        synchronized (this) 
        {
            CheckObject();
            // The search score and size are plain int properties read by id.
            return PropGetInt( 1145 );
        }
    }
    public int getSize () throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return PropGetInt( 1163 );
        }
    }

    public lotus.domino.View getParentView () throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            int oid = PropGetAdt( 1153 );
            // A zero handle is mapped to null instead of being passed to FindOrCreate.
            return (oid != 0) ? (lotus.domino.local.View)session.FindOrCreate(oid) : null;
        }
    }

    public lotus.domino.DocumentCollection getResponses () throws NotesException
    {
        synchronized(this) 
        {
            CheckObject();
            // Unlike getParentView, the handle is passed to FindOrCreate without a zero check.
            return (lotus.domino.local.DocumentCollection)session.FindOrCreate(PropGetAdt(1160));
        }
    }

    public boolean isProfile() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return PropGetBool(2952);
        }
    }
    
    public String getNameOfProfile() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // The profile name and key are string properties read by id, as with the other string
            // getters.
            return PropGetString(2953);
        }
    }
    
    public String getKey() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return PropGetString(2954);
        }
    }
    
    public Vector getFolderReferences() throws NotesException
    {
        // Like getAuthors, delegates to getStringArrayProperty.
        return getStringArrayProperty(2957);
    }
    
    public boolean isValid() throws NotesException
    {
      synchronized(this)
      {
        // No CheckObject here: a deleted or zero-handle wrapper returns false instead of throwing,
        // and only a live handle reaches the property read.
        if(isdeleted || GetCppObj() == 0)
          return false;
        return PropGetBool(2959);
      }
    }
    
    public boolean isDeleted() throws NotesException
    {
      boolean res = false;
      try
      {
        synchronized(this)
        {
          // A wrapper already marked deleted or holding a zero handle answers true without
          // touching the native side.
          if(isdeleted || GetCppObj() == 0)
            res = true;
          else 
            res = PropGetBool(2958);
        }
      } 
      catch (Exception e)
      {
        if(e instanceof NotesException)
        {
          // A NotesException with id 4376 is also reported as deleted; any other NotesException is
          // rethrown.
          if (((NotesException) e).id == 4376)
          {
            res = true;
          }
          else 
            throw (NotesException) e;      
        }
      }
      return res;
    }
    
    public String getURL() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Uses the same native as getNotesURL, so both methods return the same string.
            return NGetNotesUrl();
        }
    }
    
    
    public String getNotesURL() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            return NGetNotesUrl();
        }
    }

    public String getHttpURL() throws NotesException
    {
        synchronized(this)
        {
            CheckObject();
            // Uses its own native, separate from the one behind getURL and getNotesURL.
            return NGetHttpUrl();
        }
    }

    public void generateXML(java.io.Writer writer) throws NotesException, java.io.IOException
    {
        CheckObject();
        synchronized (this)
        {
            // The whole XML is built as one String and then written in a single call; the writer
            // is neither flushed nor closed here.
            writer.write(NgenerateXml());
        }
    }

    public String generateXML() throws NotesException
    {
        CheckObject();
        synchronized (this)
        {
            // Returns the same string that the writer overload writes.
            return NgenerateXml();
        }
    }
   
    public void generateXML(Object xslt, XSLTResultTarget out) throws java.io.IOException, org.xml.sax.SAXException, NotesException
    {
        // The XML is fully built in memory first and then wrapped in a SAX InputSource for the
        // transform.
        String xmlDoc = generateXML();
        

        org.xml.sax.InputSource xmlSource = new org.xml.sax.InputSource(new StringReader(xmlDoc));
        Processor xml2xslt = new Processor();
        
        // Passes this document's session together with the caller's stylesheet object and result
        // target to a new Processor instance.
        xml2xslt.process(this.session, xmlSource, xslt, out);
        
        
    }
    
    public Vector getReceivedItemText() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            // A null or empty array gives an empty Vector, so callers always receive a non-null
            // result.
            String s[] = NgetReceivedItemText();
            Vector v;
            if (s != null && s.length > 0)
            {
                // Sized to the array with a growth step of 1, then filled in array order.
                v = new Vector(s.length,1);
                for (int i = 0; i < s.length; i++)
                    v.addElement(s[i]);
            }
            else
                v = new Vector(1);
            return v;                
        }
    }

	public Vector getLockHolders() 
		throws NotesException
	{
		CheckObject();
		// Reads the lock-holder names by property id through the shared string-array helper.
		return getStringArrayProperty(3830);
	}
	
	// Lock type 3831 requests a strict lock, 3832 a provisional one
	public boolean lock() 
		throws NotesException
	{
		// The lock overloads differ only in which of filename and noLockVector is non-null and in
		// the last flag; the lock type is passed as the first argument.
		synchronized (this)
		{
			CheckObject();
			return Nlock(3831, null, null, false);
		}
	}
	
	public boolean lock(boolean displayError) 
		throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return Nlock(3831, null, null, displayError);
		}
	}
	
	public boolean lock(String filename) 
		throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return Nlock(3831, filename, null, false);
		}
	}
	
	public boolean lock(String filename, boolean displayError) 
		throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return Nlock(3831, filename, null, displayError);
		}
	}
	
	public boolean lock(Vector noLockVector) 
		throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return Nlock(3831, null, noLockVector, false);
		}
	}
	
	public boolean lock(Vector noLockVector, boolean displayError) 
		throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return Nlock(3831, null, noLockVector, displayError);
		}
	}
	
	public boolean lockProvisional() 
		throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			// Provisional overloads always pass false as the last flag and have no displayError
			// form.
			return Nlock(3832, null, null, false);
		}
	}
	
	public boolean lockProvisional(String filename) 
		throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return Nlock(3832, filename, null, false);
		}
	}
	
	public boolean lockProvisional(Vector noLockVector) 
		throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return Nlock(3832, null, noLockVector, false);
		}
	}
	
	public void unlock() 
		throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			// Nunlock takes no arguments, so it applies to the document as a whole, however it was
			// locked.
			Nunlock();
		}
	}
}
