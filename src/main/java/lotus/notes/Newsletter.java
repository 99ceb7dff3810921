package lotus.notes;

//
//  class - Newsletter
//##############################################################################
/** Creates a formatted view of a Document collection as a Document **/

//##############################################################################
public class Newsletter extends NotesBase
{
	// CONSTRUCTORS

	protected Newsletter() throws NotesException {
		// default contructor for package users
	}

	/**
	 * A null session is rejected before AddObject. The session is also needed later to open the
	 * mail database.
	 */
	protected Newsletter(Session parent, int cpp_obj) throws NotesException
	{
		super(cpp_obj, 7);
		if (parent == null)
			throw new NotesException(JavaString.getString("missing_session_object"));
		this.session = parent;
		session.AddObject(this);
	}

	// HELPER METHODS

	protected void InternalFinalize() throws NotesException
	{
		super.finalize();
	}

	public void finalize()
		throws NotesException
	{
		session.RemoveObject(this);
		InternalFinalize();
	}

	public void recycle() throws NotesException
	{	
		try {
			session.RemoveObject(this);
	  	}
		catch (NotesException e) {
				// exceptions from removing the reference in the session are ignored
		}
		finally {
				// make sure that the Newsletter is recycled
				//  even if the above remove call threw an exception
				super.Recycle();
		}
	}

	public int GetCppObj() { return super.GetCppObj();}


	// PUBLIC METHODS

	/**
	 * Formats a mail message containing a document link (doclink) for each input Document.
	 * formatMsgWithDoclinks doesn't actually send mail.
	 * Typical use:
	 * Newsletter nletter = session.createNewsletter(mycollection);
	 * Document maildoc = nletter.formatMsgWithDoclinks(database);
	 * @param targetdatabase Database in which to create the mail message. If null, the mail message
	 *           is created in the session's mail database.
	 * @return The Document holding the mail message.
	 *
	 */
	public Document formatMsgWithDoclinks(Database targetdatabase) throws NotesException
	{
		CheckObject();
		synchronized (this) {
    		int pcpp_obj = NformatMsgWithDoclinks(targetdatabase);
    		if (targetdatabase != null)
    			return targetdatabase.FindOrCreateDocument(pcpp_obj);
    		// With no target, the session's mail database is opened on every call so the returned
    		// handle can be wrapped.
    		Database dir = DbDirectory.openMailDatabase(session);
    		return dir.FindOrCreateDocument(pcpp_obj);
		}
    }

	/**
	 * Formats a document collection into a single Document in the Database.
	 * Typical use:
	 * mynewsletter.setDoScore(true);
	 * mynewsletter.setSubjectItemName("HeaderField");
	 * Document mysubjdoc = formatDocument(database, 0);
	 * @param targetdatabase Database in which to create the document.
	 * @param ftflag This flag is reserved.
	 * @return The formatted Document.
	 *
	 */
	public Document formatDocument(Database targetdatabase, int ftflag) throws NotesException
	{
		CheckObject();
    	if (targetdatabase == null)
        	throw new NotesException(JavaString.getString("missing_db_object"));
    	Document doc = null;
    	if (targetdatabase != null) {
			synchronized (this) {
    			int pcpp_obj = NformatDocument(targetdatabase, ftflag);
    			doc = targetdatabase.FindOrCreateDocument(pcpp_obj);
			}
    	}
    	return doc;
	}

	/**
	 * Indicates whether the formatted document includes a subject item.
	 * @return Boolean value.
	 */
	public boolean isDoSubject() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    // 1220 is the property ID shared by isDoSubject and setDoSubject. Getter and setter
		    // must keep the same ID.
		    return PropGetBool(1220);
		}
	}

	/**
	 * Sets whether the formatted document includes a subject item.
	 * @param flag Boolean value.
	 */
	public void setDoSubject(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    PropSetBool(1220, flag);
		}
	}

	/**
	 * Indicates whether the formatted document includes a score item.
	 * @return Boolean value.
	 */
	public boolean isDoScore() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    // 1221 is shared with setDoScore.
		    return PropGetBool(1221);
		}
	}

	/**
	 * Sets whether the formatted document includes a score item.
	 * @param flag Boolean value.
	 */
	public void setDoScore(boolean flag) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    PropSetBool(1221, flag);
		}
	}

	/**
	 * Returns the name of the item whose value is used to create the section headers for the formatted document.
	 * @return The field name.
	 *
	 */
	public String getSubjectItemName() throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    // 1222 is shared with setSubjectItemName.
		    return PropGetString(1222);
		}
	}

 	/**
	 * Sets the name of the item whose value is used to create section headers in the formatted document.
	 * @param field The field name
	 *
	 */
	public void setSubjectItemName(String field) throws NotesException
	{
		CheckObject();
		synchronized (this) {
		    PropSetString(1222, field);
		}
	}

	// NATIVE methods for this class.....................................................

	private native int NformatMsgWithDoclinks(Database dest) ;
	private native int NformatDocument(Database dest, int ftflag) ;
	
	private transient Session session;
}
