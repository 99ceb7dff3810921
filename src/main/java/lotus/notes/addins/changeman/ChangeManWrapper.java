package lotus.notes.addins.changeman;

import com.ibm.xml.dom.DocumentImpl;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.RichTextItem;
import lotus.notes.addins.util.DocumentWrapper;
import lotus.notes.addins.util.EasyAddinException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

/**
 * Base wrapper for ChangeMan documents, holding the shared item names and the revision history.
 */
public abstract class ChangeManWrapper extends DocumentWrapper implements IChangeManWrapper {

	/**
	 * Encoding name handed to the serializer's output format. The result is kept as a string, not
	 * bytes.
	 */
	private static final String ENCODING_LMBCS = "LMBCS";
	
	public static final String FIELD_NAME 					= "Name";
	public static final String FIELD_DESCRIPTION			= "Description";
	public static final String FIELD_REVISIONS 				= "Revisions";
	public static final String FIELD_UPDATED_BY 			= "UpdatedBy";
	public static final String FIELD_ARGUMENTS_XML 			= "ArgumentsXML";
	public static final String FIELD_VARIABLES_XML 			= "VariablesXML";
	public static final String FIELD_CLASSNAME 				= "JavaClass";
	public static final String FIELD_COMMENTS 				= "Body";
	public static final String FIELD_FUNCTION 				= "Function";
	public static final String FIELD_HIERARCHY 				= "Hierarchy";
	public static final String FIELD_OBJECT_KEY				= "UNID";
	public static final String FIELD_NAB_SERVER				= "DirectoryServer";
	public static final String FIELD_NAB_FILEPATH				= "DirectoryFilePath";
	public static final String FIELD_ADMIN_SERVER				= "AdminpServer";
	public static final String FIELD_ADMIN_FILEPATH				= "AdminpFilePath";
	public static final String FIELD_LONGNAME				= "LongName";
	public static final String FIELD_PLANREADERS			= "PlanReaders";
	
	protected static final String FIELD_NAMED_CONSTRAINTS	= "NamedConstraints";
	protected static final String FIELD_REALAUTHORS			= "RealAuthors";
	
	/** 
	 * Updates the field specifying the various revisions to the object.
	 */
	public void addRevision(DateTime updateTime, String username) throws EasyAddinException{
		// Both lists are read, changed and written back under the instance lock, so concurrent
		// calls cannot drop an entry.
		synchronized(this) {
			List	revisions	= getRevisions();
			List	updatedBy	= getUpdatedBy();
	
			// With no revisions, leftover UpdatedBy entries are cleared. This keeps the lists
			// index-aligned: revision i was made by user i.
			if (revisions.size() == 0) {
				updatedBy.clear();;
			}
			
			// Each call appends exactly one entry to each list, keeping their lengths equal.
			revisions.add( updateTime );
			updatedBy.add( username );
	
			setItemValue( this.FIELD_REVISIONS, revisions );
			setItemValue( this.FIELD_UPDATED_BY, updatedBy );
		}
	}
	
	/**
	 * Removes the entries for the revisions from the document.
	 */
	public void clearRevisions() throws EasyAddinException {
		synchronized (this) {
			// Both items go together, keeping the paired lists consistent.
			removeItem( FIELD_UPDATED_BY );
			removeItem( FIELD_REVISIONS );
		}
	}
	
	/**
	 * @return the object's description or comment.
	 * @throws EasyAddinException
	 */
	public String getDescription() throws EasyAddinException {
		return getItemValueString(this.FIELD_DESCRIPTION);
	}

	/**
	 * @return the field value denoting the object name.
	 */
	public String getName() throws EasyAddinException {
		return getItemValueString(this.FIELD_NAME);
	}

	/**
	 * The list of revision dates.
	 * 
	 * @return the list of revision entries.
	 * @throws EasyAddinException
	 */
	private List getRevisions() throws EasyAddinException {
		return getItemValueStringList(this.FIELD_REVISIONS);
	}

	/**
	 * The list of users responsible for the object's revisions.
	 * 
	 * @return a list of String objects.
	 * @throws EasyAddinException
	 */
	private List getUpdatedBy() throws EasyAddinException {
		return getItemValueStringList(this.FIELD_UPDATED_BY);
	}

	/**
	 * Set the object description
	 * @param newDescription New description of object.
	 * @throws EasyAddinException
	 */
	public void setDescription(String newDescription) throws EasyAddinException {
		setItemValue(this.FIELD_DESCRIPTION, newDescription);
	}

	/**
	 * Set the object name.
	 * 
	 * @param newName New object name.
	 */
	public void setName(String newName) throws EasyAddinException {
		setItemValue(this.FIELD_NAME, newName);
	}

	/**
	 * Creates a new ChangeMan object wrapper.
	 * @param userDocument 
	 * @param parentDB
	 * @throws EasyAddinException
	 */
	public ChangeManWrapper(Document userDocument, ChangeManDatabase parentDB) throws EasyAddinException {
		super( userDocument, parentDB );
		setSaveOnExit(true);
	}
	
	/**
	 * @return the parent database as a ChangeManDatabase.
	 */
	public ChangeManDatabase getChangeManDatabase() {
		// The cast relies on the constructor only accepting a ChangeManDatabase parent.
		return (ChangeManDatabase) getParentDatabase();
	}
	
	/**
	 * The document that a FunctionState keeps its values on; when they are to be changed, it counts
	 * as changed, so that the next save writes them.
	 */
	Document getStateDocument(boolean change) throws EasyAddinException {
		if (change)
			markChanged();
		return getDocument();
	}

	public RichTextItem getComments() throws EasyAddinException {
		return getRichTextItem( this.FIELD_COMMENTS );
	}

	protected void setToDefaultValues() throws EasyAddinException {
		// New objects start unprotected from deletion.
		setProtectFromDelete(false);
	}
	
	public String toString() {
		try {
			// If the name cannot be read, a placeholder is used, so toString never throws
			// EasyAddinException.
			return super.toString() + ", Name: " + getName(); 
		} catch (EasyAddinException nse) {
			return super.toString() + ", (NamedObject)";
		}
	}
	
	protected void writeVariableMapToItem(VariableMap varMap, String ItemName) throws EasyAddinException {
		try{
			DocumentImpl xmlDoc = new DocumentImpl();
			xmlDoc.appendChild( varMap.toXML( xmlDoc ) );

			// The third argument turns indenting off, so the XML is stored as one compact string.
			OutputFormat of = new OutputFormat( xmlDoc, ENCODING_LMBCS, false );
			StringWriter sw = new StringWriter();
			XMLSerializer xwr = new XMLSerializer(sw,of);
			xwr.serialize(xmlDoc);
			// The serialized text replaces whatever the named item held.
			setItemValue( ItemName, sw.getBuffer().toString() );
		} catch (IOException ioe) {
			throw new EasyAddinException(ioe);
		}
	}
}
