// Stand-in for the host's native libraries (see the README, "Stand-ins"): the native of
// lotus.notes.Document whose values differ from lotus.domino.local.Document's: its dates are
// lotus.notes.DateTime objects (the others are handled as lotus.domino.local's, see Host.call).
package standin.notes;

import java.lang.reflect.Method;
import java.util.Vector;

import standin.Host;
import standin.domino.local.DateTime;
import standin.store.Item;
import standin.store.When;

public class Document {

    public static Vector NgetItemValue(Object self, String name) throws Exception {
        Item i = standin.domino.local.Document.note(self).item(name);
        Vector<Object> v = new Vector<>();
        if (i != null)
            for (Object o : i.values)
                v.add(i.type == lotus.domino.Item.DATETIMES ? dateTime(self, When.parse((String) o)) : o);
        return v;
    }

    // a DateTime of the date below the document, as the document's session makes it
    private static Object dateTime(Object doc, When w) throws Exception {
        Method make = lotus.notes.Session.class.getDeclaredMethod("FindOrCreateDateTime", int.class);
        make.setAccessible(true);
        return make.invoke(((lotus.notes.Document) doc).getParentDatabase().getParent(),
                DateTime.newHandle(Host.handleOf(doc), w));
    }
}
