/*
 * Wraps one entry of a view and reads its properties, all read-only, through NotesBase property
 * calls keyed by integer ids, each made under this instance's lock. A constructor given a
 * CollectionPos fills a fresh CollectionPos from it with copyPos and keeps it in pos. Related
 * objects (the parent, the parent view and the document) arrive as handles that the session's
 * FindOrCreate turns into wrappers; getParent and getParentView skip CheckObject and return null
 * on any exception, while getDocument runs CheckObject and lets errors propagate.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;

//
// ViewEntry
//
public class ViewEntry extends NotesBase implements lotus.domino.ViewEntry {

	/**
	 * Transient, so Java serialization leaves it out; it stays null when the constructor gets no
	 * position.
	 */
	transient CollectionPos pos; // keep a copy of the position

	// base method implementations
	private native String NgetPosition(String chPosSep);

	// default constructor
	ViewEntry() throws NotesException {
	}

	// constructor for this class
	ViewEntry(Session s, int hParent, CollectionPos colpos)
		throws NotesException {
		super(hParent, 27, s);

		// copy current position from caller
		if( colpos != null ) {
			pos = new CollectionPos();
			pos.copyPos(colpos);
		}
	}


	// Java-only method to return view

	lotus.domino.View getParentView() throws NotesException {

		synchronized (this) {
			try {
				int h = PropGetAdt(1992);
				return (View) session.FindOrCreate(h);
			} catch( Exception e ) {
				return null;
			}
		}
	}



	void markInvalid() {
		super.markInvalid();
	}




	// enter base methods

	public String getNoteID() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(1988);
		}
	}

	public String getUniversalID() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(1989);
		}
	}

	public String getPosition(char chPosSep) throws NotesException {
		// The char is turned into a one-character String before locking, so '.' is passed as ".";
		// NgetPosition takes the separator only in String form.
		String chNext = "" + chPosSep;
		synchronized (this) {
			CheckObject();
			return NgetPosition(chNext);
		}
	}


	public boolean isDocument() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1977);
		}
	}


	public boolean isCategory() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1978);
		}
	}


	public boolean isTotal() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1979);
		}
	}


	public boolean isConflict() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1980);
		}
	}


	public int getSiblingCount() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1982);
		}
	}


	public int getChildCount() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1983);
		}
	}


	public int getDescendantCount() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1984);
		}
	}


	public int getIndentLevel() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1985);
		}
	}

	public int getColumnIndentLevel() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1994);
		}
	}

	public int getFTSearchScore() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetInt(1986);
		}
	}


	public Object getParent() {
		synchronized (this) {
			try { 
				// No CheckObject runs here, and any failure, including one from FindOrCreate,
				// yields null instead of an exception.
				int h = PropGetAdt(1981);	
				return session.FindOrCreate(h);
			} catch( Exception e ) {
				return null;
			}
		}
	}


	public lotus.domino.Document getDocument() throws NotesException {
		synchronized (this) {
			CheckObject();
			// Unlike getParent, an error here is not caught, and the object FindOrCreate returns
			// is cast to Document.
			int hNote =
				PropGetAdt(1991);
			return (Document) session.FindOrCreate(hNote);
		}
	}


	public Vector getColumnValues() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetVector(1990);
		}
	}


	public boolean isValid() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(1993);
		}
	}
};
