// Stand-in for the host's native libraries (see the README, "Stand-ins"): one back-end object of the handle
// table kept by Host.
package standin;

import java.util.HashMap;
import java.util.Map;

public class Handle {

    // the type code, as in lotus.domino.local.Session.FindOrCreate (1 for a session)
    public final int type;
    // the handle of the object this one belongs to, 0 for a session
    public final int parent;
    // the object of the type (a database, a document, ...)
    public Object obj;
    // the properties that NotesBase reads and writes by id
    public final Map<Integer, Object> props = new HashMap<>();
    // the NotesWeakReference handed in by NSetWrapper, held until NClearWrapper
    public Object ref;
    // references the Java side holds; the object is released when the last one goes
    public int refs = 1;

    Handle(int type, int parent, Object obj) {
        this.type = type;
        this.parent = parent;
        this.obj = obj;
    }
}
