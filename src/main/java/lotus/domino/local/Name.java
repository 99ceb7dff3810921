package lotus.domino.local;

import lotus.domino.NotesException;

//
// Name
//
public class Name extends NotesBase implements lotus.domino.Name {

	// constructor for this class
	Name(Session s, int hName) throws NotesException {
		super(hName, 19, s);
	}


	// enter base methods

	public String getCanonical() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2200);
		}
	}

	public String getAbbreviated() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2201);
		}
	}

	public String getCommon() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2202);
		}
	}

	public boolean isHierarchical() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetBool(2203);
		}
	}

	public String getCountry() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2204);
		}
	}

	public String getOrganization() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2205);
		}
	}

	public String getOrgUnit1() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2206);
		}
	}

	public String getOrgUnit2() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2207);
		}
	}

	public String getOrgUnit3() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2208);
		}
	}

	public String getOrgUnit4() throws NotesException {
		synchronized (this) {
			CheckObject();
			return PropGetString(2209);
		}
	}
};
