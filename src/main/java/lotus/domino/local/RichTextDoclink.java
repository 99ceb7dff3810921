/*
 * Wraps a native doclink handle inside rich text. Its replica, view and document ids, comment,
 * server hint and hot-spot text are string properties, and the hot-spot text also has a style.
 * Every public method synchronizes on the instance and calls CheckObject before it touches native
 * state. The style is read back as an int handle that the session resolves into an object, while
 * writing a style hands the object straight to native code.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

/**
*
* <p>Provides properties and methods for working with a document link in a 
* rich-text item.</p>
*/
public class RichTextDoclink extends NotesBase implements lotus.domino.RichTextDoclink
{
	private native void Nremove() ;
	private native void NsetHotSpotTextStyle(lotus.domino.RichTextStyle m_style) ;
	
	/**
	 * Relies on the implicit no-argument base constructor, so no handle and no type code 81 are
	 * passed; only the two-argument constructor binds a handle.
	 */
	RichTextDoclink() throws NotesException
	{
	}		

	RichTextDoclink(Session session, int handle) throws NotesException
	{
		super(handle, 81, session);
	}

	//Methods

	public void remove() throws NotesException
	{
		synchronized(this) { 
			CheckObject();
			Nremove();
		}
	}
	
	/**
	 * Unlike RichTextItem.appendStyle, this passes the style to native code without casting it to
	 * the local class, so any implementation reaches NsetHotSpotTextStyle.
	 */
	public void setHotSpotTextStyle(lotus.domino.RichTextStyle style) throws NotesException
	{ 	
		synchronized(this) { 
			CheckObject();
			NsetHotSpotTextStyle(style);
		}
	}

	// Properties

	public String getDBReplicaID() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3500);
		}
	}

	/**
	 * Each setter writes the same property id that its getter reads; for example, 3500 is used for
	 * the replica id, so a value set here is what getDBReplicaID returns.
	 */
	public void setDBReplicaID(String sRepId) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetString(3500, sRepId);
		}
	}
	
	public String getViewUnID() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3501);
		}
	}

	public void setViewUnID(String sViewId) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetString(3501, sViewId);
		}
	}

	public String getDocUnID() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3502);
		}
	}
	
	public void setDocUnID(String sDocId) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetString(3502, sDocId);
		}
	}
	
	public String getDisplayComment() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3503);
		}
	}
	
	public void setDisplayComment(String sComment) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetString(3503, sComment);
		}
	}
	
	
	public String getServerHint() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3504);
		}
	}
	
	public void setServerHint(String sServer) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetString(3504, sServer);
		}
	}
	
	public String getHotSpotText() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3505);
		}
	}
	
	public void setHotSpotText(String sText) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetString(3505, sText);
		}
	}

	public lotus.domino.RichTextStyle getHotSpotTextStyle() throws NotesException
	{
		synchronized(this) {
			CheckObject();
			// PropGetAdt yields an int handle rather than an object. FindOrCreate on the owning
			// session resolves it, and the cast throws ClassCastException if the result is not the
			// local RichTextStyle.
			int hRTStyle = PropGetAdt(3506);
			lotus.domino.local.RichTextStyle rts = (lotus.domino.local.RichTextStyle) session.FindOrCreate(hRTStyle); 
		        return rts;
		}
	}
}
