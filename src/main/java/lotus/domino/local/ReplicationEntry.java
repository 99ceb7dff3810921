/*
 * Wraps a native replication-entry handle. It exposes the entry's string and boolean settings as
 * getters and setters, and its save and remove calls pass the native int result back unchanged.
 * Each public method locks the instance, runs CheckObject and then makes a single native or
 * property call, so calls on one entry from several threads run one at a time. Each getter and
 * setter pair shares a property id, so a value written by setFormula is the one getFormula reads
 * back; source and destination have no setters here.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

public class ReplicationEntry extends NotesBase implements lotus.domino.ReplicationEntry
{
	private native int Nsave();
	private native int Nremove();

	/**
	 * Both constructors register the same type code, 84, with the base class. They differ only in
	 * argument order and in taking any parent rather than a Session.
	 */
	ReplicationEntry(int handle, Object parent) throws NotesException
	{
		super(handle,84, parent);
	}

	ReplicationEntry(Session s, int hObject) throws NotesException
	{
		super(hObject, 84, s);		
	}
	
	/**
	 * The int from the native save is returned as it is, with no interpretation or exception
	 * mapping on the Java side.
	 */
	public int save() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return Nsave();
		}
	}

	/**
	 * The lock is held for the whole native removal, so a getter called on this entry from another
	 * thread waits until remove returns.
	 */
	public int remove() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return Nremove();
		}
	}

	public String getFormula() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3682);
		}
	}

	/**
	 * The string is forwarded to PropSetString as given, including null, under the same property
	 * id that getFormula reads.
	 */
	public void setFormula(String s) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetString(3682, s);
		}
	}

	public String getViews() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3683);
		}
	}

	public void setViews(String s) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetString(3683, s);
		}
	}

	public String getSource() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3680);
		}
	}

	public String getDestination() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetString(3681);
		}
	}

	/**
	 * The five include flags each read and write their own boolean property id, so setting one
	 * flag leaves the others untouched.
	 */
	public boolean isIncludeACL() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetBool(3691);
		}
	}

	public void setIncludeACL(boolean b) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetBool(3691, b);
		}
	}

	public boolean isIncludeAgents() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetBool(3688);
		}
	}

	public void setIncludeAgents(boolean b) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetBool(3688, b);
		}
	}

	public boolean isIncludeDocuments() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetBool(3690);
		}
	}

	public void setIncludeDocuments(boolean b) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetBool(3690, b);
		}
	}

	public boolean isIncludeForms() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetBool(3687);
		}
	}

	public void setIncludeForms(boolean b) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetBool(3687, b);
		}
	}

	public boolean isIncludeFormulas() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetBool(3689);
		}
	}

	public void setIncludeFormulas(boolean b) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetBool(3689, b);
		}
	}
}
