// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.DocumentCollection. The handle's object is one of this class: the notes of a
// search, of all documents or of profile documents, in order, with the formula that chose them.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Note;

public class DocumentCollection implements Props {

    public final List<Note> notes;
    private final String query;

    private DocumentCollection(List<Note> notes, String query) {
        this.notes = notes;
        this.query = query;
    }

    // a new collection (type 11) of notes below the database with handle db
    public static int newHandle(int db, List<Note> notes, String query) {
        return Host.add(11, db, new DocumentCollection(new ArrayList<>(notes), query));
    }

    public Object get(int id) {
        switch (id) {
        case 1330:
            return notes.size();
        case 1331:
            return false;
        case 1332:
            return query;
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    private static DocumentCollection of(Object self) throws Exception {
        return (DocumentCollection) Host.get(Host.handleOf(self)).obj;
    }

    // the place of the document's note in the collection, -1 when it is not in it
    private static int indexOf(Object self, Object doc) throws Exception {
        Note n = Document.note(doc);
        List<Note> notes = of(self).notes;
        for (int i = 0; i < notes.size(); i++)
            if (notes.get(i).unid.equals(n.unid))
                return i;
        return -1;
    }

    // the handle of the i-th note (from 0), 0 when there is none
    private static int at(Object self, int i) throws Exception {
        List<Note> notes = of(self).notes;
        if (i < 0 || i >= notes.size())
            return 0;
        return Document.handle(Host.get(Host.handleOf(self)).parent, notes.get(i));
    }

    public static int NgetFirstDocument(Object self) throws Exception {
        return at(self, 0);
    }

    public static int NgetLastDocument(Object self) throws Exception {
        return at(self, of(self).notes.size() - 1);
    }

    public static int NgetNextDocument(Object self, Object doc) throws Exception {
        int i = indexOf(self, doc);
        return i < 0 ? 0 : at(self, i + 1);
    }

    public static int NgetPrevDocument(Object self, Object doc) throws Exception {
        int i = indexOf(self, doc);
        return i < 0 ? 0 : at(self, i - 1);
    }

    // n counts from 1
    public static int NgetNthDocument(Object self, int n) throws Exception {
        return at(self, n - 1);
    }

    public static int NgetDocument(Object self, Object doc) throws Exception {
        return at(self, indexOf(self, doc));
    }

    public static void NaddDocument(Object self, Object doc) throws Exception {
        if (indexOf(self, doc) < 0)
            of(self).notes.add(Document.note(doc));
    }

    public static void NdeleteDocument(Object self, Object doc) throws Exception {
        int i = indexOf(self, doc);
        if (i >= 0)
            of(self).notes.remove(i);
    }

    // removes every document of the collection from its database
    public static void NremoveAll(Object self, boolean force) throws Exception {
        // force is never read: every saved note is deleted even when it was changed since the
        // collection was built, whereas Domino's removeAll with force false leaves such documents
        // in place.
        for (Note n : of(self).notes)
            if (n.id != 0)
                n.db.delete(n);
        of(self).notes.clear();
    }

    // Full-text search and the calls on every document of the collection.

    // keeps the documents that match the query (see FT), at most max of them when max is above 0
    public static void NFTSearch(Object self, String query, int max) throws Exception {
        List<Note> found = FT.search(of(self).notes, query, max);
        of(self).notes.clear();
        of(self).notes.addAll(found);
    }

    // Marks the documents as processed by the agent that runs (see AgentContext); outside an agent
    // there is none to mark them for.
    public static void NupdateAll(Object self) throws Exception {
        AgentContext.processed(Host.handleOf(self), of(self).notes);
    }

    // Sets the item on every document of the collection and saves each.
    public static void NstampAll(Object self, String name, Object value) throws Exception {
        standin.store.Item i = Document.item(name, value);
        for (Note n : of(self).notes) {
            Note saved = n.id == 0 ? null : n.db.byId(n.id);
            if (saved != null) {
                saved.put(i.copy());
                saved.db.save(saved);
            }
            n.put(i.copy());
        }
    }

    public static void NputAllInFolder(Object self, String name, boolean create) throws Exception {
        for (Note n : of(self).notes)
            folder(n, name, create, true);
    }

    public static void NremoveAllFromFolder(Object self, String name) throws Exception {
        for (Note n : of(self).notes)
            folder(n, name, false, false);
    }

    // puts note n into the folder (made when there is none and create is set) or takes it out
    static void folder(Note n, String name, boolean create, boolean add) throws NotesException {
        Note f = View.find(n.db, name);
        if (f == null && add && create) {
            f = n.db.newNote("folder");
            f.putText("$Title", name);
        }
        if (f == null && add)
            throw new NotesException(4000, "There is no folder " + name);
        if (f != null && !f.noteClass.equals("folder"))
            throw new NotesException(4000, name + " is a view, not a folder");
        if (f != null)
            View.folder(f, n.unid, add);
    }
}
