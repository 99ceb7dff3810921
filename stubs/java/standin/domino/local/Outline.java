// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Outline and OutlineEntry. An outline is a design note of class "outline" of
// its database with the items $Title (its name) and $Entries (the labels of its entries, in
// order). The handle's object is an Outline of this class, whose parent is the handle of the
// database, with a copy of the labels that save writes; an OutlineEntry's (type 48) is the label.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;

public class Outline implements Props {

    private final Note note;
    private final List<String> labels = new ArrayList<>();

    private Outline(Note note) {
        this.note = note.copy();
        for (String l : Form.texts(note, "$Entries"))
            labels.add(l);
    }

    // the outline of database d named name, null if none
    static Note find(Db d, String name) {
        for (Note n : d.notes())
            if (n.noteClass.equals("outline") && n.text("$Title").equalsIgnoreCase(name))
                return n;
        return null;
    }

    // a new Outline (type 49) of outline note n below the database with handle db
    static int newHandle(int db, Note n) {
        return Host.add(49, db, new Outline(n));
    }

    // Database.createOutline: a new, saved outline; with useDefault its entries are the database's
    // views and folders, by their names
    static int create(int db, Db d, String name, boolean useDefault) throws NotesException {
        if (find(d, name) != null)
            throw new NotesException(4000, "The database already has an outline " + name);
        Note n = d.newNote("outline");
        n.putText("$Title", name);
        Item entries = new Item("$Entries", lotus.domino.Item.TEXT);
        for (Note v : d.notes())
            if (useDefault && (v.noteClass.equals("view") || v.noteClass.equals("folder")))
                entries.values.add(v.text("$Title"));
        n.put(entries);
        d.save(n);
        return newHandle(db, n);
    }

    private static Outline of(Object self) throws Exception {
        return (Outline) Host.get(Host.handleOf(self)).obj;
    }

    public Object get(int id) {
        return id == 2270 ? note.text("$Title") : NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    public static void Nsave(Object self) throws Exception {
        Outline o = of(self);
        Item entries = new Item("$Entries", lotus.domino.Item.TEXT);
        entries.values.addAll(o.labels);
        o.note.put(entries);
        Note copy = o.note.copy();
        o.note.db.save(copy);
        o.note.id = copy.id;
    }

    public static int NgetFirst(Object self) throws Exception {
        return entry(self, 0);
    }

    public static int NgetNext(Object self, Object entry) throws Exception {
        return entry(self, (Integer) Host.get(Host.handleOf(entry)).props.get(2291) + 1);
    }

    // a new OutlineEntry (type 48) of the i-th label (from 0) below the outline, 0 when there is none
    private static int entry(Object self, int i) throws Exception {
        List<String> l = of(self).labels;
        if (i >= l.size())
            return 0;
        int h = Host.add(48, Host.handleOf(self), null);
        Host.get(h).props.put(2290, l.get(i));
        Host.get(h).props.put(2291, i);
        return h;
    }
}
