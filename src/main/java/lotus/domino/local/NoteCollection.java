/*
 * Java front end for a native note collection: every public method takes the instance lock, calls
 * the inherited CheckObject, and then either forwards to a private native method or reads or
 * writes an inherited property keyed by a fixed integer code. The select methods and boolean
 * setters pass on-off flags to the native side. Add, remove and intersect edit the set by ID
 * string, numeric ID or another Domino object, and getFirstNoteID with getNextNoteID walk it one
 * ID at a time. The date and parent getters turn the raw property value into a Java object through
 * the owning session.
 */
package lotus.domino.local;

import lotus.domino.Base;
import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class NoteCollection extends NotesBase implements lotus.domino.NoteCollection 
{
	/**
	 * Private native entry points; each receives its argument unchanged from a public wrapper that
	 * has already locked the instance and run CheckObject.
	 */
	private native void NselectAllNotes(boolean select);

	private native void NselectAllDataNotes(boolean select);

	private native void NselectAllAdminNotes(boolean select);

	private native void NselectAllDesignElements(boolean select);

	private native void NselectAllFormatElements(boolean select);

	private native void NselectAllIndexElements(boolean select);

	private native void NselectAllCodeElements(boolean select);

	/**
	 * Build and clear take no arguments, so whatever they act on is native state left by earlier
	 * calls on this instance.
	 */
	private native void NbuildCollection();

	private native void NclearCollection();

	/**
	 * Add, remove and intersect each have three native forms: an ID string, a single int, and a
	 * Base that every typed object overload funnels into.
	 */
	private native void NaddString(String NoteIDs);

	private native void NaddInt(int Note);

	private native void NaddObj(Base obj);

	private native void NremoveString(String NoteIDs);

	private native void NremoveInt(int Note);

	private native void NremoveObj(Base obj);

	private native void NintersectString(String NoteIDs);

	private native void NintersectInt(int Note);

	private native void NintersectObj(Base obj);

	/**
	 * Iteration keeps no cursor in Java; the next ID is found from the ID string that the caller
	 * passes back in.
	 */
	private native String NgetFirstNoteID();

	private native String NgetNextNoteID(String note);

	/**
	 * Calls only the no-argument NotesBase constructor and binds no native handle or session here.
	 */
	NoteCollection() 
	throws NotesException
	{
		super();
	}

	/**
	 * Hands the native handle, the fixed class code 54 and the owning session to NotesBase; the
	 * date and parent getters later depend on that session.
	 */
	NoteCollection(Session session, int hCppObj)
	throws NotesException
	{
		super(hCppObj, 54, session);
	}

	/**
	 * Locking on this keeps the check and the native call together, so no other call on the same
	 * collection runs between them; CheckObject comes first, so any failure it raises happens
	 * before native state is touched.
	 */
	public void selectAllNotes(boolean flag)
	throws NotesException 
	{	
		synchronized (this)
		{
			CheckObject();
			NselectAllNotes(flag);
		}
	}

	public void selectAllDataNotes(boolean flag)
	throws NotesException 
	{	
		synchronized (this)
		{
			CheckObject();
			NselectAllDataNotes(flag);
		}
	}

	public void selectAllAdminNotes(boolean flag)
	throws NotesException 
	{	
		synchronized (this)
		{
			CheckObject();
			NselectAllAdminNotes(flag);
		}
	}

	public void selectAllDesignElements(boolean flag)
	throws NotesException 
	{	
		synchronized (this)
		{
			CheckObject();
			NselectAllDesignElements(flag);
		}
	}

	public void selectAllFormatElements(boolean flag)
	throws NotesException 
	{	
		synchronized (this)
		{
			CheckObject();
			NselectAllFormatElements(flag);
		}
	}

	public void selectAllIndexElements(boolean flag)
	throws NotesException 
	{	
		synchronized (this)
		{
			CheckObject();
			NselectAllIndexElements(flag);
		}
	}

	/**
	 * Last of the category selectors; each one differs from the others only in which native method
	 * receives the flag.
	 */
	public void selectAllCodeElements(boolean flag)
	throws NotesException 
	{	
		synchronized (this)
		{
			CheckObject();
			NselectAllCodeElements(flag);
		}
	}

	/**
	 * The lock covers this one call only; a thread that sets flags and a formula and then builds
	 * must hold its own lock across the whole sequence to keep other threads' changes out of it.
	 */
	public void buildCollection() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NbuildCollection();
		}
	}

	/**
	 * Shares the lock with every other method, so a clear cannot overlap an iteration step on
	 * another thread, though it can fall between two steps.
	 */
	public void clearCollection() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NclearCollection();
		}
	}

	/**
	 * The string goes to native code untouched; no parsing or null check happens in Java.
	 */
	public void add(String NoteIDs) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NaddString(NoteIDs);
		}
	}

	/**
	 * A single numeric ID; any range check is left to native code.
	 */
	public void add(int Note) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NaddInt(Note);
		}
	}

	/**
	 * The typed overloads exist only for compile-time types: all six add variants that take an
	 * object pass it as Base to the same NaddObj.
	 */
	public void add(lotus.domino.Document DocToAdd) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NaddObj(DocToAdd);
		}
	}

	public void add(lotus.domino.DocumentCollection DocColToAdd) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NaddObj(DocColToAdd);
		}
	}

	public void add(lotus.domino.NoteCollection NoteColToAdd) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NaddObj(NoteColToAdd);
		}
	}

	public void add(lotus.domino.Form FormToAdd) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NaddObj(FormToAdd);
		}
	}

	public void add(lotus.domino.Agent AgentToAdd)
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NaddObj(AgentToAdd);
		}
	}

	public void add(lotus.domino.View ViewToAdd)
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NaddObj(ViewToAdd);
		}
	}

	/**
	 * Mirrors add, with the same three input forms; the object overloads all funnel into
	 * NremoveObj.
	 */
	public void remove(String NoteIDs)
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NremoveString(NoteIDs);
		}
	}
	public void remove(int Note) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NremoveInt(Note);
		}
	}
	/**
	 * A null document reaches NremoveObj unchecked, unlike setSinceTime, which rejects null before
	 * calling native code.
	 */
	public void remove(lotus.domino.Document DocToRemove) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NremoveObj(DocToRemove);
		}
	}
	public void remove(lotus.domino.DocumentCollection DocColToRemove) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NremoveObj(DocColToRemove);
		}
	}
	public void remove(lotus.domino.NoteCollection NoteColToRemove) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NremoveObj(NoteColToRemove);
		}
	}
	public void remove(lotus.domino.Form FormToRemove) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NremoveObj(FormToRemove);
		}
	}
	public void remove(lotus.domino.Agent AgentToRemove)
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NremoveObj(AgentToRemove);
		}
	}
	
	public void remove(lotus.domino.View ViewToRemove) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NremoveObj(ViewToRemove);
		}
	}
	
	/**
	 * Third set operation, with the same three input forms; the object overloads below all go to
	 * NintersectObj.
	 */
	public void intersect(String NoteIDs) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NintersectString(NoteIDs);
		}
	}
	public void intersect(int Note) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NintersectInt(Note);
		}
	}
	public void intersect(lotus.domino.Document DocToIntersect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NintersectObj(DocToIntersect);
		}
	}
	public void intersect(lotus.domino.DocumentCollection DocColToIntersect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NintersectObj(DocColToIntersect);
		}
	}
	public void intersect(lotus.domino.NoteCollection NoteColToIntersect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NintersectObj(NoteColToIntersect);
		}
	}
	public void intersect(lotus.domino.Form FormToIntersect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NintersectObj(FormToIntersect);
		}
	}
	public void intersect(lotus.domino.Agent AgentToIntersect)
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NintersectObj(AgentToIntersect);
		}
	}
	
	public void intersect(lotus.domino.View ViewToIntersect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			NintersectObj(ViewToIntersect);
		}
	}

	/**
	 * The result is captured inside the lock and returned after release; the native string is
	 * handed back as is, with no substitution for null.
	 */
	public String getFirstNoteID() 
	throws NotesException
	{
		String retval = null;
		synchronized (this)
		{
			CheckObject();
			retval = NgetFirstNoteID();
		}
		return retval;
	}
	
	/**
	 * Typical loop: id = getFirstNoteID(), then id = getNextNoteID(id) at each step, feeding every
	 * returned ID back in; each step locks separately, so other calls may run between steps.
	 */
	public String getNextNoteID(String note) 
	throws NotesException
	{
		String retval = null;
		synchronized (this)
		{
			CheckObject();
			retval = NgetNextNoteID(note);
		}
		return retval;
	}

	/**
	 * Boolean flags use the inherited PropSetBool and PropGetBool with one code per pair: here
	 * both sides use 3020, and a code changed on one side only would make the getter report a
	 * different flag from the one that was set.
	 */
	public void setSelectDocuments(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3020, fselect);
		}
	}
	
	public boolean getSelectDocuments() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3020);
		}
	}
	
	/**
	 * This pair uses 3048, out of step with its neighbours, so codes cannot be inferred from
	 * method order.
	 */
	public void setSelectProfiles(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3048, fselect);
		}
	}
	
	public boolean getSelectProfiles() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3048);
		}
	}
	
	public void setSelectForms(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3021, fselect);
		}
	}
	
	public boolean getSelectForms() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3021);
		}
	}
	
	public void setSelectSubforms(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3022, fselect);
		}
	}
	
	public boolean getSelectSubforms() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3022);
		}
	}
	
	public void setSelectActions(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3023, fselect);
		}
	}
	
	public boolean getSelectActions() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3023);
		}
	}
	
	public void setSelectFramesets(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3024, fselect);
		}
	}
	
	public boolean getSelectFramesets() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3024);
		}
	}
	
	public void setSelectPages(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3025, fselect);
		}
	}
	
	public boolean getSelectPages() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3025);
		}
	}
	
	public void setSelectImageResources(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3026, fselect);
		}
	}
	
	public boolean getSelectImageResources() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3026);
		}
	}
	
	public void setSelectStylesheetResources(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3027, fselect);
		}
	}
	
	public boolean getSelectStylesheetResources() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3027);
		}
	}
	
	public void setSelectJavaResources(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3028, fselect);
		}
	}
	
	public boolean getSelectJavaResources() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3028);
		}
	}
	
	/**
	 * Jumps from 3028 to 3030; no method in this class uses 3029.
	 */
	public void setSelectMiscFormatElements(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3030, fselect);
		}
	}
	
	public boolean getSelectMiscFormatElements() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3030);
		}
	}
	
	public void setSelectViews(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3031, fselect);
		}
	}
	
	public boolean getSelectViews() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3031);
		}
	}
	
	public void setSelectFolders(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3032, fselect);
		}
	}
	
	public boolean getSelectFolders() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3032);
		}
	}
	
	public void setSelectNavigators(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3033, fselect);
		}
	}
	
	public boolean getSelectNavigators() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3033);
		}
	}
	
	public void setSelectMiscIndexElements(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3034, fselect);
		}
	}
	
	public boolean getSelectMiscIndexElements() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3034);
		}
	}
	
	public void setSelectIcon(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3035, fselect);
		}
	}
	
	public boolean getSelectIcon() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3035);
		}
	}
	
	public void setSelectAgents(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3036, fselect);
		}
	}
	
	public boolean getSelectAgents() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3036);
		}
	}
	
	public void setSelectOutlines(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3037, fselect);
		}
	}
	
	public boolean getSelectOutlines() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3037);
		}
	}
	
	public void setSelectDatabaseScript(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3038, fselect);
		}
	}
	
	public boolean getSelectDatabaseScript() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3038);
		}
	}
	
	public void setSelectScriptLibraries(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3039, fselect);
		}
	}
	
	public boolean getSelectScriptLibraries() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3039);
		}
	}
	
	public void setSelectDataConnections(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3040, fselect);
		}
	}
	
	public boolean getSelectDataConnections() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3040);
		}
	}
	
	public void setSelectMiscCodeElements(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3041, fselect);
		}
	}
	
	public boolean getSelectMiscCodeElements() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3041);
		}
	}
	
	public void setSelectSharedFields(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3042, fselect);
		}
	}
	
	public boolean getSelectSharedFields() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3042);
		}
	}
	
	public void setSelectHelpAbout(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3043, fselect);
		}
	}
	
	public boolean getSelectHelpAbout() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3043);
		}
	}
	
	public void setSelectHelpUsing(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3044, fselect);
		}
	}
	
	public boolean getSelectHelpUsing() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3044);
		}
	}
	
	public void setSelectHelpIndex(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3045, fselect);
		}
	}
	
	public boolean getSelectHelpIndex() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3045);
		}
	}
	
	public void setSelectReplicationFormulas(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3046, fselect);
		}
	}
	
	public boolean getSelectReplicationFormulas() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3046);
		}
	}
	
	/**
	 * Last pair in the contiguous run from 3030 to 3047; the next code, 3048, is already taken by
	 * the profiles pair.
	 */
	public void setSelectAcl(boolean fselect) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetBool(3047, fselect);
		}
	}
	
	public boolean getSelectAcl() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetBool(3047);
		}
	}
	
	/**
	 * The formula string is stored under code 3055 through PropSetString, with no null or syntax
	 * check in Java.
	 */
	public void setSelectionFormula(String formula) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			PropSetString(3055, formula);
		}
	}
	
	/**
	 * Returns whatever PropGetString reads back for 3055, the same code the setter writes.
	 */
	public String getSelectionFormula() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetString(3055);
		}
	}
	
	/**
	 * Read-only: no setter writes 3454, so the value comes entirely from native state.
	 */
	public int getCount() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return PropGetInt(3454);
		}
	}
	
	/**
	 * Null is rejected before any native call, with error code 4449 and a message looked up
	 * through JavaString; the cast to the local DateTime means a DateTime from another
	 * implementation fails with ClassCastException.
	 */
	public void setSinceTime(lotus.domino.DateTime sinceTime) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			if (sinceTime == null) {
				throw new NotesException(4449, JavaString.getString("missing_datetime_object"));
			}
			PropSetDate(3056, (DateTime)sinceTime);
		}
	}
	
	/**
	 * PropGetDate yields a raw value that session.FindOrCreate turns into a Java object, which is
	 * then cast to the local DateTime; the session comes from the constructor that takes one.
	 */
	public lotus.domino.DateTime getSinceTime() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return (DateTime)session.FindOrCreate(PropGetDate(3056));
		}
	}
	
	/**
	 * Same rules as setSinceTime, applied to code 3057.
	 */
	public void setLastBuildTime(lotus.domino.DateTime lastBuildTime) 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			if (lastBuildTime == null) {
				throw new NotesException(4449, JavaString.getString("missing_datetime_object"));
			}
			PropSetDate(3057, (DateTime)lastBuildTime);
		}
	}
	
	public lotus.domino.DateTime getLastBuildTime() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return (DateTime)session.FindOrCreate(PropGetDate(3057));
		}
	}
	
	/**
	 * The parent is read with PropGetAdt under 3455, resolved through the session, and cast to the
	 * local Database.
	 */
	public lotus.domino.Database getParent() 
	throws NotesException
	{
		synchronized (this)
		{
			CheckObject();
			return (Database)session.FindOrCreate(PropGetAdt(3455));
		}
	}

}
