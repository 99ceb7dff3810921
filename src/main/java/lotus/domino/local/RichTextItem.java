/*
 * Builds and reads rich text in a native item: it appends text, tabs, line and page breaks,
 * doclinks, styles, tables, sections and embedded objects, and it extracts formatted or
 * unformatted text. Each public operation locks the instance, runs CheckObject and then makes one
 * native call. Shorter overloads either delegate to a fuller overload or call the native method
 * directly with null or fixed arguments. Native calls that create navigators, ranges or embedded
 * objects return int handles, which the session's FindOrCreate turns into Java objects. The begin
 * and end calls for inserts and sections are separate locked calls, so other threads can reach
 * this item between them.
 */
package lotus.domino.local;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
*  Provides properties and methods for working with a rich text item.
*  
*  <p>Because RichTextItem's inherit from Item, you can also call 
*  any Item methods or properties.</p>
*/
public class RichTextItem extends Item implements lotus.domino.RichTextItem
{
	private native void NaddNewLine(int cnt, boolean boolean1) ;
	private native void NaddTab(int cnt)  ;
	private native void NappendDocLink(NotesBase m_lnktarget, String sComment, String sHotSpot) ;
	private native void NappendRTItem(RichTextItem m_srcitem) ;
	private native void NappendText(String sText) ;
	private native String NgetFormattedText(boolean stripTabs, int maxLen, int splitLen) ;
	private native int NgetEmbeddedObject(String sEOName) ;
	private native int NembedObject(int arg1, String src, String name, String class1) ;
	private native void NappendStyle(RichTextStyle m_style) ;
	private native void NappendParagraphStyle(RichTextParagraphStyle m_style) ;
	private native void NaddPageBreak(RichTextParagraphStyle m_style);
	private native void NappendTable(int arg1, int arg2, Vector arg3, int arg4, Vector arg5);
	private native void NbeginInsert(Base m_target, boolean holdFormatting);
	private native void NendInsert() ;
	private native int NcreateRTNav() ;
	private native int NcreateRTRange() ;
	private native int NgetNotesFont(String fontname, boolean boolean1) ;
	private native void NbeginSection(String arg1, lotus.domino.RichTextStyle arg2, lotus.domino.ColorObject arg3, boolean boolean1) ;
	private native void NendSection() ;
	private native void Nupdate() ;
	private native void Ncompact() ;
	private native String NgetUnformattedText() ;

	RichTextItem() throws NotesException
	{
	}		

	RichTextItem(Session session, int handle) throws NotesException
	{
		super(handle, 6, session);
	}

	// Methods

	public void addNewLine(int cnt, boolean f) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NaddNewLine(cnt, f);
		}
	}
	
	/**
	 * Delegates with the flag set to true. The lock is taken inside the two-argument overload and
	 * is reentrant, so this method needs none of its own.
	 */
	public void addNewLine(int cnt) throws NotesException
	{ 
		addNewLine(cnt, true);
	}
	
	public void addNewLine() throws NotesException
	{ 
		addNewLine(1, true);
	}
	
	public void addTab(int cnt) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NaddTab(cnt);
		}
	}
	
	public void addTab() throws NotesException
	{ 
		addTab(1);
	}
	
	/**
	 * The cast to the local Document class runs after CheckObject. It throws ClassCastException
	 * for any other implementation of the interface before native code is reached.
	 */
	public void appendDocLink(lotus.domino.Document arg1, String arg2, String arg3) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendDocLink((Document)arg1, arg2, arg3);
		}
	}
	
	/**
	 * Passes null as the hot-spot text directly rather than delegating, so the lock is entered
	 * only once.
	 */
	public void appendDocLink(lotus.domino.Document arg1, String arg2) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendDocLink((Document)arg1, arg2, null);
		}
	}
	
	/**
	 * Delegates with a null comment and null hot-spot text; the three-argument overload takes the
	 * lock and performs the cast.
	 */
	public void appendDocLink(lotus.domino.Document arg1) throws NotesException
	{ 
		appendDocLink((Document)arg1, null, null);
	}
	
	/**
	 * The Database and View overloads mirror the Document ones. All of them end in the same
	 * NappendDocLink, which accepts the target as a NotesBase.
	 */
	public void appendDocLink(lotus.domino.Database arg1, String arg2, String arg3) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendDocLink((Database)arg1, arg2, arg3);
		}
	}
	
	public void appendDocLink(lotus.domino.Database arg1, String arg2) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendDocLink((Database)arg1, arg2, null);
		}
	}
	
	public void appendDocLink(lotus.domino.Database arg1) throws NotesException
	{ 
		appendDocLink((Database)arg1, null, null);
	}
	
	public void appendDocLink(lotus.domino.View arg1, String arg2, String arg3) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendDocLink((View)arg1, arg2, arg3);
		}
	}
	
	public void appendDocLink(lotus.domino.View arg1, String arg2) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendDocLink((View)arg1, arg2, null);
		}
	}
	
	public void appendDocLink(lotus.domino.View arg1) throws NotesException
	{ 
		appendDocLink((View)arg1, null, null);
	}
	
	/**
	 * The source must be this package's RichTextItem or the cast fails. Only this item's lock is
	 * held during the append, not the source item's lock.
	 */
	public void appendRTItem(lotus.domino.RichTextItem m_srcitem) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendRTItem((RichTextItem)m_srcitem);
		}
	}

	public void appendStyle(lotus.domino.RichTextStyle m_style) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendStyle((RichTextStyle)m_style);
		}
	}

	public void appendParagraphStyle(lotus.domino.RichTextParagraphStyle m_style)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendParagraphStyle((RichTextParagraphStyle)m_style);
		}
	}

	/**
	 * The null check runs after CheckObject, so a null style raises NotesException 4410 with the
	 * localized missing-style message and never reaches native code.
	 */
	public void addPageBreak(lotus.domino.RichTextParagraphStyle m_style)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			if(m_style == null)
			{
				throw new NotesException(4410,JavaString.getString("missing_richtextparagraphstyle_object"));
			}
			NaddPageBreak((RichTextParagraphStyle)m_style);
		}	
	}

 /**
	*  Adds a page break to a rich text item without a paragraph style.
	*/
	public void addPageBreak() throws NotesException
	{
		synchronized(this) {
			CheckObject();
			// Passes null straight to NaddPageBreak, so the one-argument overload's null check
			// does not apply here; casting null never fails.
			NaddPageBreak((RichTextParagraphStyle)null);
		}	
	}


	public void appendText(String sText) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NappendText(sText);
		}
	}
	
	/**
	 * Returns the native text unchanged. getReader and getInputStream are both built on this
	 * method.
	 */
	public String getFormattedText(boolean stripTabs, int maxLen, int splitLen)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NgetFormattedText(stripTabs, maxLen, splitLen);
		}
	}

	/**
	 * The two shorter overloads call NappendTable directly. They fill in null Vectors and the
	 * constant 1440 in the fourth slot instead of delegating to the five-argument form.
	 */
	public void appendTable(int rows, int cols) throws NotesException
	{
		synchronized(this) {
			CheckObject();
			NappendTable(rows, cols, (Vector)null, 1440, (Vector)null);
		}
			
	}

	public void appendTable(int rows, int cols, java.util.Vector widths)
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			NappendTable(rows, cols, widths, 1440, (Vector)null);
		}
			
	}
		
	
	public void appendTable(int rows, int cols, java.util.Vector widths, int headerRows, Vector attributes)
					throws NotesException
	{
		synchronized(this) {
			CheckObject();
			NappendTable(rows, cols, widths, headerRows, attributes);
		}
			
	}
		
	
	/**
	 * Defaults holdFormatting to false. beginInsert and endInsert each take the lock on their own,
	 * so the lock is not held across the pair.
	 */
	public void beginInsert(Base r) throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NbeginInsert(r, false);
		}
	}
	
	public void beginInsert(Base r, boolean fKeepFormat)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NbeginInsert(r,fKeepFormat);
		}
	}
	
	
	public void endInsert() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NendInsert();
		}
	}
	
	/**
	 * The native call returns an int handle, which session.FindOrCreate resolves. The cast throws
	 * ClassCastException if the resolved object is not the local RichTextNavigator.
	 */
	public lotus.domino.RichTextNavigator createNavigator() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			int hRTNav = NcreateRTNav();
			lotus.domino.local.RichTextNavigator h = (lotus.domino.local.RichTextNavigator)session.FindOrCreate(hRTNav);
			return h;  
		}
	}

	/**
	 * Follows the same path as createNavigator, from handle to object, but for a range.
	 */
	public lotus.domino.RichTextRange createRange() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			int hRTRange = NcreateRTRange();
			lotus.domino.local.RichTextRange h = (lotus.domino.local.RichTextRange)session.FindOrCreate(hRTRange);
			return h;
		}
	}
 
	/**
	 * The native int font value is returned as is.
	 */
	public int getNotesFont(String fontname, boolean boolean1)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NgetNotesFont(fontname, boolean1);
		}
	}

 /**
	*  Begin an expandable/collapsible rich text section 
	*  @param title section title
	*/
	public void beginSection(String title)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			// The shorter beginSection overloads fill a missing style and bar color with null and
			// set expand to false, each calling NbeginSection directly.
			NbeginSection(title, (lotus.domino.RichTextStyle)null, (lotus.domino.ColorObject)null, false);
		}
	}


 /**
	*  Begin an expandable/collapsible rich text section 
	*  @param title section title
	*  @param titleStyle rich text style for title paragraph
	*/
	public void beginSection(String title, lotus.domino.RichTextStyle titleStyle)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NbeginSection(title, titleStyle, (lotus.domino.ColorObject)null, false);
		}
	}


 /**
	*  Begin an expandable/collapsible rich text section 
	*  @param title section title
	*  @param barColor color object for section bar 
	*  @param titleStyle rich text style for title paragraph
	*  @param expand boolean - expand the section when opened
	*/

	public void beginSection(String title,
													 lotus.domino.RichTextStyle titleStyle,
													 lotus.domino.ColorObject barColor,
													 boolean expand)
					throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			NbeginSection(title, titleStyle, barColor, expand);
		}
	}


 /**
	*  End an expandable/collapsible rich text section 
	*/
	public void endSection()
					throws NotesException
	{ 
		// The class keeps no fields, so nothing on the Java side records whether beginSection was
		// called before this.
		synchronized(this) {
			CheckObject();
			NendSection();
		}
	}


	public void update() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			Nupdate();
		}
	}
	
	public void compact() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			Ncompact();
		}
	}
	
	public String getUnformattedText() throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			return NgetUnformattedText();
		}
	}
	
	public lotus.domino.EmbeddedObject getEmbeddedObject(String sEOName)
			throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			// The name is looked up natively. The returned handle is resolved through the session
			// and cast to the local EmbeddedObject.
			int hEmbObj = NgetEmbeddedObject(sEOName);
			lotus.domino.local.EmbeddedObject h = (lotus.domino.local.EmbeddedObject)session.FindOrCreate(hEmbObj);
			return h;
		}
	}

		
	public lotus.domino.EmbeddedObject embedObject(int arg1,
																								 String arg2,
																								 String objname,
																								 String sFile)
			throws NotesException
	{ 
		synchronized(this) {
			CheckObject();
			// All four arguments are forwarded unchanged, and the new object's handle is resolved
			// through the session.
			int hEmbObj = NembedObject(arg1, arg2, objname, sFile);
			lotus.domino.local.EmbeddedObject h = (lotus.domino.local.EmbeddedObject)session.FindOrCreate(hEmbObj);
			return h;
		}
	}

	// Implemented using the object array property

	public java.util.Vector getEmbeddedObjects() throws NotesException
	{
		synchronized(this) {
			CheckObject();	
			// Handles come from object-array property 1352. A null array counts as having no
			// objects and gives an empty Vector rather than null.
			int [] handles = PropGetObjArray(1352);
			if (handles == null)
				return new Vector(0);
			// The Vector is sized to the handle count and filled in the same order; for example,
			// three handles give a three-element Vector with handles[0] first.
			Vector v = new Vector(handles.length);
			for (int i=0;i<handles.length;i++)
			{
				lotus.domino.local.EmbeddedObject eo = null;
				eo = (lotus.domino.local.EmbeddedObject) session.FindOrCreate(handles[i]);
				v.addElement(eo);
			}
			return v;
		}
	}

	public Reader getReader() throws NotesException
	{
		// Fetches the formatted text once, with stripTabs false, maxLen 65535 and splitLen 0. The
		// reader is therefore a fixed snapshot and does not see later edits to the item.
		return (Reader) new StringReader(getFormattedText(false, 65535, 0));
	}

	public InputStream getInputStream() throws NotesException
	{
		// getBytes uses the JVM's default charset, so the bytes produced for non-ASCII text depend
		// on the platform default.
		return (InputStream) new ByteArrayInputStream(getFormattedText(false, 65535, 0).getBytes());
	}
}
