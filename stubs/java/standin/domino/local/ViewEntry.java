// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.ViewEntry. The handle's object is a ViewEntry of this class: one entry of a
// view as View works them out, a document or a category, with the entries below it. The handle's
// parent is the view, collection or navigator that gave it, which is also its property 1981.
package standin.domino.local;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Note;

public class ViewEntry implements Props {

    final View view;
    // the document, null for a category
    final Note doc;
    // the value of a category
    final Object category;
    // the column values, one per column
    final Vector values;
    // the entry this one is below, null for the root
    ViewEntry parent;
    final List<ViewEntry> children = new ArrayList<>();

    ViewEntry(View view, Note doc, Object category, Vector values) {
        this.view = view;
        this.doc = doc;
        this.category = category;
        this.values = values;
    }

    ViewEntry add(ViewEntry child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    ViewEntry root() {
        return parent == null ? this : parent.root();
    }

    // 0 for an entry at the top
    int indent() {
        return parent.parent == null ? 0 : parent.indent() + 1;
    }

    // a new ViewEntry (type 27) of entry e below the object with handle from
    static int newHandle(int from, ViewEntry e) throws NotesException {
        int h = Host.add(27, from, e);
        Host.get(h).props.put(1981, from);
        return h;
    }

    // The place (from 1) that a lotus.domino.local.CollectionPos holds, and filling one in.
    static int index(Object pos) throws ReflectiveOperationException {
        return field(pos, "index").getInt(pos);
    }

    static void place(Object pos, int index, ViewEntry e) throws ReflectiveOperationException {
        field(pos, "index").setInt(pos, index);
        field(pos, "noteid").setInt(pos, e.doc == null ? 0 : e.doc.id);
    }

    private static Field field(Object pos, String name) throws ReflectiveOperationException {
        Field f = pos.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private int descendants() {
        int n = children.size();
        for (ViewEntry c : children)
            n += c.descendants();
        return n;
    }

    public Object get(int id) throws NotesException {
        switch (id) {
        case 1977: return doc != null;
        case 1978: return doc == null;
        case 1979:
        case 1980: return false;
        case 1982: return parent.children.size();
        case 1983: return children.size();
        case 1984: return descendants();
        case 1985: return indent();
        case 1988: return doc == null ? "" : Integer.toHexString(doc.id).toUpperCase();
        case 1989: return doc == null ? "" : doc.unid;
        case 1990: return Document.wrapped(view.handle, values);
        case 1991: return doc == null ? 0 : Document.handle(Host.get(view.handle).parent, doc);
        case 1992: return view.handle;
        case 1993: return doc == null || view.db.byId(doc.id) != null;
        case 1986:
        case 1994: return 0;
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    // the places from the top down, e.g. 2.1.3 with sep "."
    public static String NgetPosition(Object self, String sep) throws Exception {
        String p = "";
        for (ViewEntry e = (ViewEntry) Host.get(Host.handleOf(self)).obj; e.parent != null; e = e.parent)
            p = (e.parent.children.indexOf(e) + 1) + (p.isEmpty() ? "" : sep + p);
        return p;
    }
}
