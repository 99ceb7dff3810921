// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Form. A form is a design note of class "form" (or "subform") of its database
// with these items, which a user writes by hand (the stand-in has no form designer):
//   $Title       the name, then the aliases
//   $Fields      the names of the fields
//   $FieldTypes  one value per field: its type, a constant of lotus.domino.Item (1 text,
//                2 numbers, 3 dates, 1074 names, 1075 readers, 1076 authors, ...), text when there
//                is none; a names, readers or authors field takes a text item
//   $Readers, $FormUsers          the names that may read the form's documents, or use the form
//   $ProtectReaders, $ProtectUsers  1 when they are not to be changed by replication
// The handle's object is a Form of this class, whose parent is the handle of the database. Locks
// (of forms, documents and views) are the item $Writers of the note: the names that hold it.
package standin.domino.local;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;

public class Form implements Props {

    private final Db db;
    private final int id;

    private Form(Note note) {
        db = note.db;
        id = note.id;
    }

    static boolean isForm(Note n) {
        return n.noteClass.equals("form") || n.noteClass.equals("subform");
    }

    // the form of database d named name or with the alias name, null if none
    static Note find(Db d, String name) {
        for (Note n : d.notes())
            if (isForm(n) && n.item("$Title") != null)
                for (Object t : n.item("$Title").values)
                    if (name.equalsIgnoreCase(String.valueOf(t)))
                        return n;
        return null;
    }

    // a new Form (type 20) of form note n below the database with handle db
    static int newHandle(int db, Note n) {
        return Host.add(20, db, new Form(n));
    }

    // Database.getForms: a new handle for each form of database d (handle db)
    static int[] handles(int db, Db d) {
        List<Note> l = new ArrayList<>();
        for (Note n : d.notes())
            if (isForm(n))
                l.add(n);
        int[] h = new int[l.size()];
        for (int i = 0; i < h.length; i++)
            h[i] = newHandle(db, l.get(i));
        return h;
    }

    private Note note() throws NotesException {
        Note n = db.byId(id);
        if (n == null)
            throw new NotesException(4376, "The form has been removed");
        return n;
    }

    private static Form of(Object self) throws Exception {
        return (Form) Host.get(Host.handleOf(self)).obj;
    }

    static String[] texts(Note n, String name) {
        List<String> l = new ArrayList<>();
        if (n.item(name) != null)
            for (Object v : n.item(name).values)
                l.add(String.valueOf(v));
        return l.toArray(new String[0]);
    }

    public Object get(int id) throws NotesException {
        Note n = note();
        String[] title = texts(n, "$Title");
        switch (id) {
        case 1640: return n.noteClass.equals("subform");
        case 1641: return title.length == 0 ? "" : title[0];
        case 1642: return title.length == 0 ? title : Arrays.copyOfRange(title, 1, title.length);
        case 1643: return texts(n, "$Readers");
        case 1644: return texts(n, "$FormUsers");
        case 1646: return texts(n, "$Fields");
        case 1647: return n.text("$ProtectReaders").equals("1");
        case 1648: return n.text("$ProtectUsers").equals("1");
        case 1650: return texts(n, "$Writers");
        }
        return NONE;
    }

    public boolean set(int id, Object value) throws NotesException {
        Note n = note();
        if (id == 1643 || id == 1644)
            n.put(Document.item(id == 1643 ? "$Readers" : "$FormUsers", value));
        else if (id == 1647 || id == 1648)
            n.putText(id == 1647 ? "$ProtectReaders" : "$ProtectUsers", (Boolean) value ? "1" : "0");
        else
            return false;
        db.save(n);
        return true;
    }

    public static void Nremove(Object self) throws Exception {
        Form f = of(self);
        f.db.delete(f.note());
    }

    // the type of the field, 0 when the form has no such field
    public static int NGetFieldType(Object self, String field) throws Exception {
        Note n = of(self).note();
        List<String> fields = Arrays.asList(texts(n, "$Fields"));
        String[] types = texts(n, "$FieldTypes");
        for (int i = 0; i < fields.size(); i++)
            if (fields.get(i).equalsIgnoreCase(field))
                return i < types.length ? (int) Double.parseDouble(types[i]) : lotus.domino.Item.TEXT;
        return 0;
    }

    public static boolean Nlock(Object self, int type, String user, Vector users, boolean force) throws Exception {
        // The lock type argument is ignored, and there is no check that the database allows
        // locking. In Domino, a lock call fails when locking is not enabled for the database.
        return lock(of(self).note(), null, session(self), user, users, force);
    }

    public static void Nunlock(Object self) throws Exception {
        unlock(of(self).note(), null, session(self));
    }

    public static String NGetNotesUrl(Object self) throws Exception {
        Note n = of(self).note();
        return Document.url(n, "notes");
    }

    public static String NGetHttpUrl(Object self) throws Exception {
        Note n = of(self).note();
        return Document.url(n, "http");
    }

    static String session(Object self) throws Exception {
        return user(Host.handleOf(self));
    }

    // the type an item of the field's type is kept as: text for names, readers and authors
    static int stored(int type) {
        return type == lotus.domino.Item.NAMES || type == lotus.domino.Item.READERS
                || type == lotus.domino.Item.AUTHORS ? lotus.domino.Item.TEXT : type;
    }

    // the user name of the session below which the object with handle handle is
    static String user(int handle) throws NotesException {
        standin.Handle h = Host.get(handle);
        while (h.type != 1)
            h = Host.get(h.parent);
        return (String) h.props.getOrDefault(1195, h.props.get(1190));
    }

    // Locks the saved note n for user (or users, else the session's user me), and copy (the copy
    // of a handle) with it: false when another holds the lock, unless force is set.
    static boolean lock(Note n, Note copy, String me, String user, Vector users, boolean force) throws Exception {
        Note saved = n.db.byId(n.id);
        if (saved == null)
            throw new NotesException(4000, "Only a saved note can be locked");
        List<Object> holders = new ArrayList<>();
        if (users != null)
            holders.addAll(users);
        else
            holders.add(user != null ? user : me);
        Item writers = saved.item("$Writers");
        if (writers != null && !force)
            for (Object w : writers.values)
                if (!holders.contains(w))
                    return false;
        Item i = new Item("$Writers", lotus.domino.Item.TEXT);
        i.names = true;
        i.values.addAll(holders);
        for (Note x : new Note[] { saved, copy })
            if (x != null)
                x.put(i.copy());
        n.db.save(saved);
        if (copy != null)
            copy.modified = saved.modified;
        return true;
    }

    // Unlocks the saved note n (and copy): only one of the holders, me, may.
    static void unlock(Note n, Note copy, String me) throws Exception {
        Note saved = n.db.byId(n.id);
        Item writers = saved == null ? null : saved.item("$Writers");
        if (writers == null)
            return;
        if (!writers.values.contains(me))
            throw new NotesException(4000, "The lock is held by " + writers.values);
        for (Note x : new Note[] { saved, copy })
            if (x != null)
                x.remove("$Writers");
        n.db.save(saved);
        if (copy != null)
            copy.modified = saved.modified;
    }
}
