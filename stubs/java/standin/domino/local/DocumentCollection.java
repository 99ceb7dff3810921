// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.DocumentCollection. The handle's object is one of this class: the notes of a
// search, of all documents or of profile documents, in order, with the formula that chose them.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;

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
        for (Note n : of(self).notes)
            if (n.id != 0)
                n.db.delete(n);
        of(self).notes.clear();
    }
}
