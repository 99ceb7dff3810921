package lotus.domino;

import org.omg.CORBA.UserException;

/**
 * NotesException is a standard UserException carrying a Notes error id
 * and text.
 */

public final class NotesException extends UserException {
    public Throwable internal = null;
    public int id = 0;
    public String text = null;
    /**
     * Null or empty text falls back to the id, e.g. id 12 gives "Notes error 12".
     */
    private String t() {
        if (text == null || text.length() == 0) {
            return "Notes error " + id ;
        }
        else {
            return text;
        }
    }
    /*
        When an internal exception is present, its message is appended
        after this exception's message.
    */
    public String toString() {
        String thistext = "NotesException: " + t();
        if(internal == null) {
            return(thistext);
        }

        // A nested NotesException adds only its own text and not its own internal cause. Output is
        // one level deep, e.g. "NotesException: outer: inner".
        if (internal instanceof NotesException) {
            NotesException nex = (NotesException) internal;
            thistext += ": ";
            thistext += nex.t();
        }
        else {
            thistext += ": ";
            thistext += internal.toString();
        }
        return thistext;
    }
    /**
     * Constructs a Domino exception with the specified id, text and
     * internal cause.
     */
    public NotesException(int eid, String eText, Throwable t) {
        id = eid;
        text = eText;
        internal = t;
    }

    /**
     * General constructor.
     */
    public NotesException() {
    }

    /**
     * Constructs a new Domino exception with the specified text and id.
     */
    public NotesException(int eid, String eText) {
        id = eid;
        text = eText;
    }

}
