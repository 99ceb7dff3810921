// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Newsletter. The handle's object is a Newsletter of this class, whose parent is
// the handle of the session: the documents of the collection it was made from. The documents it
// formats are new, not saved, in the database given: a memo whose Body lists each document by a
// link (its notes URL), after its subject when doSubject is set; or a copy of one document's items.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;

public class Newsletter implements Props {

    private final List<Note> notes;
    private boolean doSubject, doScore;
    private String subjectItem = "Subject";

    private Newsletter(List<Note> notes) {
        this.notes = new ArrayList<>(notes);
    }

    // Session.createNewsletter: a new Newsletter (type 7) of the collection below the session
    static int newHandle(int session, Object collection) throws Exception {
        if (collection == null)
            throw new NotesException(4401, "Missing document collection");
        DocumentCollection dc = (DocumentCollection) Host.get(Host.handleOf(collection)).obj;
        return Host.add(7, session, new Newsletter(dc.notes));
    }

    private static Newsletter of(Object self) throws Exception {
        return (Newsletter) Host.get(Host.handleOf(self)).obj;
    }

    public Object get(int id) {
        switch (id) {
        case 1220: return doSubject;
        case 1221: return doScore;
        case 1222: return subjectItem;
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        switch (id) {
        case 1220: doSubject = (Boolean) value; return true;
        case 1221: doScore = (Boolean) value; return true;
        case 1222: subjectItem = (String) value; return true;
        }
        return false;
    }

    // A score is a full-text search's, which the stand-in's collections do not have: 0.
    public static int NformatMsgWithDoclinks(Object self, Object database) throws Exception {
        Newsletter l = of(self);
        Db db = Database.db(database);
        Note memo = db.newNote("document");
        memo.putText("Form", "Memo");
        List<String> lines = new ArrayList<>();
        for (Note n : l.notes)
            lines.add((l.doScore ? "0 " : "") + (l.doSubject ? n.text(l.subjectItem) + " " : "") + Document.url(n, "notes"));
        // Body here is one plain text item that lists notes URLs, unlike Domino, which builds a
        // rich text Body with a doclink to each document.
        Item body = new Item("Body", lotus.domino.Item.TEXT);
        body.values.add(String.join("\n", lines));
        memo.put(body);
        return Document.handle(Host.handleOf(database), memo);
    }

    // n counts from 1
    public static int NformatDocument(Object self, Object database, int n) throws Exception {
        List<Note> notes = of(self).notes;
        if (n < 1 || n > notes.size())
            throw new NotesException(4000, "The collection has no document " + n);
        Note doc = Database.db(database).newNote("document");
        // The new document only copies the chosen document's items, unlike Domino, which renders a
        // picture of that document into the new one.
        for (Item i : notes.get(n - 1).items())
            doc.add(i.copy());
        return Document.handle(Host.handleOf(database), doc);
    }
}
