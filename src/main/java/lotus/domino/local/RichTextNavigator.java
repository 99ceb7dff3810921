/*
 * Walks a native cursor through the elements and text of rich text. The find methods return a
 * native boolean, while the get methods turn a native int handle into an object through
 * session.FindOrCreate. Every method locks the instance and runs CheckObject first. Clone returns
 * the object the session resolves for the handle that Nclone yields.
 */
package lotus.domino.local;

import lotus.domino.Base;
import lotus.domino.NotesException;

/**
 * <p>Lets you navigate through the items in a rich text item.</p>
 */

public class RichTextNavigator extends NotesBase implements lotus.domino.RichTextNavigator
{

	private native boolean NfindNthElement(int arg1, int arg2) ;
	private native boolean NfindNextElement(int arg1, int arg2) ;
	private native int NgetElement() ;
	private native int NgetNthElement(int arg1, int arg2)  ;
	private native int NgetNextElement(int arg1, int arg2)  ;
	private native int NgetLastElement(int arg)   ;
	private native boolean NfindFirstString(String sFind, long flags)   ;
	private native boolean NfindNextString(String sFind, long flags)   ;
	private native int Nclone()   ;
	private native void NsetPositionAtEnd(Base m_pos)   ;
	private native void NsetPosition(Base m_pos)   ;
	private native void NsetCharOffset(int cnt)   ;

	RichTextNavigator() throws NotesException
	{
	}		

	RichTextNavigator(Session session, int handle) throws NotesException
	{
		super(handle, 52, session);
	}

	// Methods

	public boolean findNthElement(int elementType, int i)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			// An index of 0 is raised to 1, so index 0 and index 1 both target the first match;
			// negative values pass through unchanged.
			if (i == 0) i = 1;
			return NfindNthElement(elementType, i);
		}
	}


	public boolean findFirstElement(int elementType)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NfindNthElement(elementType, 1);
		}
	}


	public boolean findNextElement()
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NfindNextElement(65535, 1);
		}
	}


	public boolean findNextElement(int elementType)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NfindNextElement(elementType, 1);
		}
	}


	/**
	 * Unlike findNthElement and getNextElement(int, int), a count of 0 is forwarded unchanged
	 * here.
	 */
	public boolean findNextElement(int elementType, int i)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NfindNextElement(elementType, i);
		}
	}


	public boolean findLastElement(int elementType)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			// Implemented as an nth search with index 65535, whereas getLastElement uses its own
			// NgetLastElement call.
			return NfindNthElement(elementType, 65535);
		}
	}


	public lotus.domino.Base getElement()
					   throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			// The handle from NgetElement is resolved by FindOrCreate and returned as Base with no
			// narrower cast, so callers must cast it to the element type themselves.
			return session.FindOrCreate(NgetElement());
		}
	}


	public lotus.domino.Base getNthElement(int elementType, int i)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			if (i == 0) i = 1;
			return session.FindOrCreate(NgetNthElement(elementType, i));
		}
	}


	public lotus.domino.Base getFirstElement(int elementType)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return session.FindOrCreate(NgetNthElement(elementType, 1));
		}
	}


	public lotus.domino.Base getNextElement(int elementType, int i)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			// Applies the same 0-to-1 adjustment as getNthElement before the native call.
			if (i == 0) i =1;
			return session.FindOrCreate(NgetNextElement(elementType, i));
		}
	}


	public lotus.domino.Base getNextElement()
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return session.FindOrCreate(NgetNextElement(65535, 1));
		}
	}


	public lotus.domino.Base getNextElement(int elementType)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return session.FindOrCreate(NgetNextElement(elementType, 1));
		}
	}


	public lotus.domino.Base getLastElement(int elementType)
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			return session.FindOrCreate(NgetLastElement(elementType));
		}
	}


	public boolean findFirstString(String sFind)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			// The one-argument searches pass the flags as 0L. In the overloads, the int matchType
			// widens to long under Java's rules.
			return NfindFirstString(sFind, 0L);
		}
	}


	public boolean findFirstString(String sFind, int matchType)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NfindFirstString(sFind, matchType);
		}
	}


	public boolean findNextString(String sFind)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NfindNextString(sFind, 0L);
		}
	}


	public boolean findNextString(String sFind, int matchType)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NfindNextString(sFind, matchType);
		}
	}


	public lotus.domino.RichTextNavigator Clone()
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			int hRichTextNav = Nclone();
			// The new handle is resolved through the session and cast to the RichTextNavigator
			// interface rather than to the local class.
			return (lotus.domino.RichTextNavigator) session.FindOrCreate(hRichTextNav);
		}
	}

	public void setPosition(Base pos)
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			// The position object goes to native code as a Base with no Java-side type check;
			// setPositionAtEnd does the same.
			NsetPosition(pos);
		}
	}


	public void setPositionAtEnd(Base pos)
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			NsetPositionAtEnd(pos);
		}
	}


	public void setCharOffset(int cnt)
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			// The offset is forwarded unchanged, with no range check before the native call.
			NsetCharOffset(cnt);
		}
	}
}
