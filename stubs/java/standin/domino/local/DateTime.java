// Stand-in for the host's native libraries (see STANDIN.md): the natives of
// lotus.domino.local.DateTime. The handle's object is the value, a standin.store.When.
package standin.domino.local;

import lotus.domino.NotesException;
import standin.Host;
import standin.store.When;

public class DateTime {

    // a new DateTime (type 8) below the object with handle parent, holding w
    public static int newHandle(int parent, When w) {
        return Host.add(8, parent, w);
    }

    // the value of a DateTime wrapper or handle
    public static When of(Object dateTime) throws Exception {
        return (When) Host.get(dateTime instanceof Integer ? (Integer) dateTime : Host.handleOf(dateTime)).obj;
    }
}
