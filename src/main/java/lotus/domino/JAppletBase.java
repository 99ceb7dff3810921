package lotus.domino;

import javax.swing.JApplet;

/**
 *  The JAppletBase is the base class for all Java applets
 *  that want to manipulate Domino server and client data.  This class
 *  provides for creating a Domino Session.
 *  This class must be
 *  subclassed to support applet access to Notes objects.
*/
public class JAppletBase extends JApplet 
  implements DominoAppletBase {

    /**
     * Assigned only in init(), so session and lifecycle calls made before init() reach a null
     * helper.
     */
    AppletHelper myImpl;

	/**
		Get a reference to a Session object, using the default
		userid/password.
	*/
	public Session getSession() throws NotesException {
        return myImpl.getSession("", "");
    }

	/**
		Get a reference to a Session object, using the specified userid/password.
	*/
	public Session getSession(String username, String password) throws NotesException {
        return myImpl.getSession(username, password);
    }

	/**
		Open a Session object using the default userid/password.
		Such Session's should be closed explicitly
		using {@link #closeSession(Session)}.
	*/
	public Session openSession() throws NotesException {
        return myImpl.openSession("", "");
    }

	/**
		Open a Session object, using the specified 
		userid/password.
	*/
	public Session openSession(String username, String password) 
			throws NotesException {
        return myImpl.openSession(username, password);
    }

	/**
		Close a Session object that was opened through this applet.
	*/
	public void closeSession(Session session) throws NotesException {
        myImpl.closeSession(session);
    }

	/**
		The init method initializes the applet.
		Subclasses may not use this method.  Instead they must use
		notesAppletInit.
	@see #notesAppletInit
	*/
	public final void init() {
        // The helper is built before notesAppletInit() so a subclass can already obtain sessions
        // from inside its init hook.
        myImpl = new AppletHelper(this);
        notesAppletInit();
    }

	/**
		Subclasses can use this method to provide an initialization routine.
	*/
	public void notesAppletInit() {}

	/**
		The start method starts the applet.  Subclasses may not use
		this method.  Instead they must use notesAppletStart.
	@see #notesAppletStart
	*/
	final public void start() {
        notesAppletStart();
    }

	/**
		Subclasses can use this method to execute any code that is
		executed when the applet is started.
	*/
	public void notesAppletStart() {}

	/**
		Stops the applet.  Subclasses may not use this method.
		Instead they must use notesAppletStop.
	@see #notesAppletStop
	*/
	final public void stop() {
        notesAppletStop();
    }

	/**
		Subclasses can use this method to execute any code that is
		executed when the applet is stopped.
	*/
	public void notesAppletStop() {}

	/**
		The destroy method destroys the applet.  Subclasses may not use
		this method.  Subclasses must use
		notesAppletDestroy to execute any code within the destroy method.
	@see #notesAppletDestroy
	*/
	final public void destroy() {
        // The subclass hook runs first. The finally block still releases the helper if that hook
        // throws.
        try {
            notesAppletDestroy();
        }
        finally {
            myImpl.destroy();
        }
    }

	public void notesAppletDestroy() {}

    public boolean isNotesLocal() { return myImpl.isNotesLocal(); }

    public NotesAppletContext getContext(Session s) throws NotesException {
        // The context is keyed by the page URL the applet was loaded from.
        return new NotesAppletContext(s, getDocumentBase().toString());
    }

    public Object newInstance(String clsName) {
        // Any exception from loading or instantiating the class yields null, so callers must check
        // for null. The class needs an accessible no-argument constructor.
        try {
            return Class.forName(clsName).newInstance() ;
        }
        catch (Exception e) {
            return null ;
        }
    }

}
