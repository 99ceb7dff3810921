// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Document. The handle's object is a Document of this class, whose parent is the
// handle of the database. It holds its own copy of the note (a standin.store.Note), which the calls
// change and save writes into the database, and it works out the properties from that copy. The
// stand-in keeps one item of a name in a note.
package standin.domino.local;

import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import standin.Handle;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;
import standin.store.When;

public class Document implements Props {

    private final int handle;
    private final Note note;

    private Document(int handle, Note note) {
        this.handle = handle;
        this.note = note;
    }

    // a new Document (type 4) below the database with handle db, on a copy of n
    public static int handle(int db, Note n) throws NotesException {
        int h = Host.add(4, db, null);
        Host.get(h).obj = new Document(h, n.copy());
        return h;
    }

    // the note of a Document wrapper, as that document has it now
    public static Note note(Object doc) throws Exception {
        return self(doc).note;
    }

    static Note note(int doc) throws NotesException {
        return ((Document) Host.get(doc).obj).note;
    }

    private static Document self(Object doc) throws Exception {
        return (Document) Host.get(Host.handleOf(doc)).obj;
    }

    public Object get(int id) throws NotesException {
        switch (id) {
        case 1141: return DateTime.newHandle(handle, when(note.modified));
        case 1143: return DateTime.newHandle(handle, when(note.created));
        case 1144: return note.parent != null;
        case 1146: return note.id == 0;
        case 1148: return Integer.toHexString(note.id).toUpperCase();
        case 1149: return note.unid;
        case 1150:
            List<Item> items = note.items();
            int[] handles = new int[items.size()];
            for (int i = 0; i < handles.length; i++)
                handles[i] = standin.domino.local.Item.handle(handle, items.get(i));
            return handles;
        case 1154: return note.parent == null ? "" : note.parent;
        case 1160: return DocumentCollection.newHandle(Host.get(handle).parent, note.responses(), "");
        case 2958: return gone();
        case 2959: return !gone();
        }
        return NONE;
    }

    // removed, through this handle or another
    private boolean gone() {
        return note.deleted || note.id != 0 && note.db.byId(note.id) == null;
    }

    public boolean set(int id, Object value) {
        if (id != 1149)
            return false;
        note.unid = (String) value;
        return true;
    }

    private static When when(long ms) {
        return new When(OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }

    // An item of the value: a String, a Number, a DateTime or a Vector of one kind of them; null
    // gives a text item without a value.
    static Item item(String name, Object value) throws NotesException {
        List<Object> values = new ArrayList<>();
        if (value instanceof Vector)
            values.addAll((Vector<?>) value);
        else if (value != null)
            values.add(value);
        Object first = values.isEmpty() ? "" : values.get(0);
        Item i = new Item(name, first instanceof String ? lotus.domino.Item.TEXT
                : first instanceof Number ? lotus.domino.Item.NUMBERS : lotus.domino.Item.DATETIMES);
        for (Object v : values) {
            if (v instanceof String && i.type == lotus.domino.Item.TEXT)
                i.values.add(v);
            else if (v instanceof Number && i.type == lotus.domino.Item.NUMBERS)
                i.values.add(((Number) v).doubleValue());
            else if (v instanceof lotus.domino.local.DateTime && i.type == lotus.domino.Item.DATETIMES
                    && of(v) != null)
                i.values.add(of(v).toString());
            else
                throw new NotesException(4399, "Unsupported value for item " + name + ": " + v);
        }
        return i;
    }

    static When of(Object dateTime) throws NotesException {
        try {
            return DateTime.of(dateTime);
        } catch (NotesException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // the values of i (none when it is null) as the API gives them, each date a DateTime below the
    // object with handle parent
    static Vector<Object> values(int parent, Item i) throws NotesException {
        Vector<Object> v = new Vector<>();
        if (i != null)
            for (Object o : i.values)
                v.add(i.type == lotus.domino.Item.DATETIMES
                        ? wrap(parent, DateTime.newHandle(parent, When.parse((String) o))) : o);
        return v;
    }

    // v with each date (a When) a DateTime below the object with handle parent, in lists too
    static Vector<Object> wrapped(int parent, Vector<?> v) throws NotesException {
        Vector<Object> w = new Vector<>();
        for (Object o : v)
            w.add(o instanceof When ? wrap(parent, DateTime.newHandle(parent, (When) o))
                    : o instanceof Vector ? wrapped(parent, (Vector<?>) o) : o);
        return w;
    }

    // The wrapper of a new handle, as the session below which parent is makes it (FindOrCreate), for
    // the natives that give wrappers rather than handles.
    private static Object wrap(int parent, int handle) throws NotesException {
        Handle h = Host.get(parent);
        while (h.type != 1)
            h = Host.get(h.parent);
        Object session = ((Reference<?>) h.ref).get();
        try {
            Method findOrCreate = session.getClass().getDeclaredMethod("FindOrCreate", int.class);
            findOrCreate.setAccessible(true);
            return findOrCreate.invoke(session, handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // the first value of i when it is text, else ""
    static String string(Item i) {
        return i == null || i.values.isEmpty() || i.type == lotus.domino.Item.DATETIMES
                || !(i.values.get(0) instanceof String) ? "" : (String) i.values.get(0);
    }

    // the first value of i when it is a number, else 0
    static double number(Item i) {
        return i == null || i.values.isEmpty() || !(i.values.get(0) instanceof Double) ? 0 : (Double) i.values.get(0);
    }

    // the bytes of custom data item i, of the class className unless that is null
    static byte[] data(Item i, String className) throws NotesException {
        if (i == null || i.type != Item.USERDATA || className != null && !className.equals(i.dataClass))
            throw new NotesException(4399, "No custom data" + (className == null ? "" : " of class " + className));
        return (byte[]) i.values.get(0);
    }

    static Item data(String name, String className, byte[] data) {
        Item i = new Item(name, Item.USERDATA);
        i.dataClass = className;
        i.values.add(data);
        return i;
    }

    private static int put(Object self, Item i) throws Exception {
        Document d = self(self);
        d.note.put(i);
        return standin.domino.local.Item.handle(d.handle, i);
    }

    public static int NreplaceItemValue(Object self, String name, Object value) throws Exception {
        return put(self, item(name, value));
    }

    public static int NappendItemValue(Object self, String name, Object value) throws Exception {
        if (note(self).item(name) != null)
            throw new NotesException(4395, "not supported by the stand-in: a second item " + name);
        return put(self, item(name, value));
    }

    public static int NreplaceItemValueCustomData(Object self, String name, String className, byte[] data)
            throws Exception {
        return put(self, data(name, className, data));
    }

    public static byte[] NgetItemValueCustomData(Object self, String name, String className) throws Exception {
        return data(note(self).item(name), className);
    }

    public static int NgetFirstItem(Object self, String name) throws Exception {
        Item i = note(self).item(name);
        return i == null ? 0 : standin.domino.local.Item.handle(Host.handleOf(self), i);
    }

    public static Vector NgetItemValue(Object self, String name) throws Exception {
        return values(Host.handleOf(self), note(self).item(name));
    }

    public static Vector NgetItemValueDateTimeArray(Object self, String name) throws Exception {
        Item i = note(self).item(name);
        return values(Host.handleOf(self), i != null && i.type == lotus.domino.Item.DATETIMES ? i : null);
    }

    // null when the document has no such item, as the add-ins' code expects (e.g. ISpy's Disabled)
    public static String NgetItemValueString(Object self, String name) throws Exception {
        return note(self).item(name) == null ? null : string(note(self).item(name));
    }

    public static int NgetItemValueInteger(Object self, String name) throws Exception {
        return (int) Math.round(number(note(self).item(name)));
    }

    public static double NgetItemValueDouble(Object self, String name) throws Exception {
        return number(note(self).item(name));
    }

    public static boolean NhasItem(Object self, String name) throws Exception {
        return note(self).item(name) != null;
    }

    public static void NremoveItem(Object self, String name) throws Exception {
        note(self).remove(name);
    }

    // Without replace, an item of a name this document has is not supported (it would be a second).
    public static void NcopyAllItems(Object self, Object from, boolean replace) throws Exception {
        if (from == null)
            throw new NotesException(4406, JavaString.getString("missing_document_object"));
        Note n = note(self);
        for (Item i : note(from).items()) {
            if (!replace && n.item(i.name) != null)
                throw new NotesException(4395, "not supported by the stand-in: a second item " + i.name);
            n.put(i.copy());
        }
    }

    public static void NmakeResponse(Object self, Object parent) throws Exception {
        note(self).parent = note(parent).unid;
    }

    // Writes a copy of the note into its database. When the note was saved through another handle
    // since this one read it, force saves over that; else makeResponse saves this one as a new
    // response to it, and without either nothing is saved.
    public static boolean Nsave(Object self, boolean force, boolean makeResponse, boolean markRead)
            throws Exception {
        Note n = note(self);
        Note saved = n.db.byId(n.id);
        if (saved != null && saved.modified != n.modified && !force) {
            if (!makeResponse)
                return false;
            n.parent = n.unid;
            n.unid = Db.hex(32);
            n.id = 0;
        }
        Note copy = n.copy();
        n.db.save(copy);
        n.id = copy.id;
        n.modified = copy.modified;
        return true;
    }

    public static boolean Nremove(Object self, boolean force) throws Exception {
        Note n = note(self);
        if (n.db.byId(n.id) != null)
            n.db.delete(n.db.byId(n.id));
        n.deleted = true;
        return true;
    }
}
