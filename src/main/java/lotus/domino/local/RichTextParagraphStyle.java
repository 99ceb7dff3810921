/*
 * Wraps a native paragraph-style handle. Alignment, line spacing, margins and pagination are int
 * properties, and tab stops are read as a Vector of RichTextTab objects. Each accessor locks the
 * instance, runs CheckObject and reads or writes one int property id, with each setter using its
 * getter's id. Tabs change only through the native setTab, setTabs and clearAllTabs calls, and
 * they are read back through getTabs, which resolves each tab handle through the session.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
*
* <p>This class lets you manipulate a paragraph style within a rich text field.</p>
*/
public class RichTextParagraphStyle  extends NotesBase implements lotus.domino.RichTextParagraphStyle
{
	private native void NsetTab(int arg1, int arg2)  ;
	private native void NsetTabs(int arg1, int arg2, int arg3, int arg4)  ;
	private native void NclearAllTabs()		;

	RichTextParagraphStyle() throws NotesException
	{
	}		

	RichTextParagraphStyle(Session session, int handle) throws NotesException
	{
		super(handle, 29, session);
		// Java requires super to run first, so the base constructor has already received the null
		// session when this check throws NotesException 4404. The half-built object is never
		// returned to the caller.
		if (session == null)  { // check for early construction errors
                throw new NotesException(4404,JavaString.getString("missing_session_object"));
                }
	}

	//Properties

	public int getAlignment() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetInt(1860);
		}
	}

	/**
	 * The value passes to PropSetInt as a raw int, with no range check in Java; the same holds for
	 * every int setter below.
	 */
	public void setAlignment(int align) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetInt(1860, align);
		}
	}

	public int getInterLineSpacing() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetInt(1861);
		}
	}

	public void setInterLineSpacing(int linespacing) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetInt(1861, linespacing);
		}
	}

	public int getSpacingAbove() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetInt(1862);
		}
	}

	public void setSpacingAbove(int spbefore) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetInt(1862, spbefore);
		}
	}

	public int getSpacingBelow() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetInt(1863);
		}
	}

	public void setSpacingBelow(int spafter) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetInt(1863, spafter);
		}
	}

	public int getLeftMargin() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetInt(1864);
		}
	}

	public void setLeftMargin(int leftmargin) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetInt(1864, leftmargin);
		}
	}

	public int getRightMargin() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetInt(1865);
		}
	}
	
	public void setRightMargin(int rightmargin) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetInt(1865, rightmargin);
		}
	}
	
	public int getFirstLineLeftMargin() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetInt(1866);
		}
	}
	
	public void setFirstLineLeftMargin(int marginleft) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetInt(1866, marginleft);
		}
	}

	public int getPagination() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return PropGetInt(1867);
		}
	}

	public void setPagination(int pagination) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			PropSetInt(1867, pagination);
		}
	}

	public java.util.Vector getTabs() throws NotesException
	{
		synchronized(this) {
			CheckObject();

			// The property holds an array of RichTextTab handles
			int [] handles = PropGetObjArray(1868);
			// A null array means there are no tabs and yields an empty Vector rather than null.
			if (handles == null)
				return new Vector(0);
			Vector v = new Vector(handles.length);
			for (int i=0;i<handles.length;i++)
			{
				// Each handle is resolved through the session and cast to RichTextTab, keeping
				// native order. A handle that resolves to another type throws ClassCastException.
				RichTextTab rt = (RichTextTab) session.FindOrCreate(handles[i]);
				v.addElement(rt);
			}
			return v;
		}
	}

	//Methods

	public void setTab(int position, int justification)
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			// setTab has its own native call, separate from the NsetTabs call that both setTabs
			// overloads use.
			NsetTab(position, justification);
		}
	}

	public void setTabs(int position, int justification, int tabChar)
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			// The three-argument form passes 0 as tabCount to the same native call as the
			// four-argument form.
			NsetTabs(position, justification, tabChar, 0);
		}
	}

	public void setTabs(int position, int justification, int tabChar, int tabCount)
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			NsetTabs(position, justification, tabChar, tabCount);
		}
	}

	public void clearAllTabs()
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			// Clears tabs through native code only. A Vector returned earlier by getTabs is a
			// separate Java list and is not emptied.
			NclearAllTabs();
		}
	}
}
