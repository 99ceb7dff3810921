/*
 * Keeps the session and the URL string given to the constructor in two private fields. They are
 * assigned as passed, with no checks or copies.
 */
package lotus.domino;

/**
 *  The context of an applet: the session it was given and the URL of the page it was loaded from.
 */
public class NotesAppletContext {

    private Session session;
    private String url;

    public NotesAppletContext(Session session, String url) {
        this.session = session;
        this.url = url;
    }

}
