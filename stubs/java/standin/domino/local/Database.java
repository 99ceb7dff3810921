// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Database. The handle's object is a Database of this class, whose parent is the
// handle of the session: the server and path it names and, once it is open, the standin.store.Db
// of that file. Its properties are worked out from that Db. A call that needs the database's
// notes opens it first (Database.db).
package standin.domino.local;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Formula;
import standin.store.Item;
import standin.store.Note;
import standin.store.When;

public class Database implements Props {

    private final int handle;
    // "" for the local data folder
    private String server;
    private String path;
    // null until the database is open
    private Db db;

    private Database(int handle, String server, String path, Db db) {
        this.handle = handle;
        this.server = server == null ? "" : server;
        this.path = path;
        this.db = db;
    }

    // a new Database (type 2) below the session with handle session; db is null for one not open
    public static int newHandle(int session, String server, String path, Db db) throws NotesException {
        int h = Host.add(2, session, null);
        Host.get(h).obj = new Database(h, server, path, db);
        return h;
    }

    // the open database of a Database wrapper or handle, opened now if it is not open yet
    public static Db db(Object self) throws Exception {
        return of(self).db();
    }

    private static Database of(Object self) throws Exception {
        return (Database) Host.get(self instanceof Integer ? (Integer) self : Host.handleOf(self)).obj;
    }

    private Db db() throws NotesException {
        if (!open())
            throw new NotesException(4060, "Database " + (server.isEmpty() ? "" : server + "!!") + path
                    + " cannot be opened: there is no such file in the data folder");
        return db;
    }

    // Opens the file of the data folder; false when there is no such file (or no path).
    private boolean open() throws NotesException {
        if (db == null && Session.local(server) && !path.isEmpty())
            db = Db.open(path);
        return db != null;
    }

    public static boolean Nopen(Object self) throws Exception {
        return of(self).open();
    }

    // The object names the other database from now on.
    private boolean open(String server, String path) throws NotesException {
        this.server = server == null ? "" : server;
        this.path = path;
        db = null;
        return open();
    }

    public static boolean NopenWithFailover(Object self, String server, String file) throws Exception {
        return of(self).open(server, file);
    }

    public static boolean NopenByReplicaID(Object self, String server, String replicaId) throws Exception {
        if (Session.local(server))
            for (String p : Db.list())
                if (Db.open(p).replicaId.equalsIgnoreCase(replicaId))
                    return of(self).open(server, p);
        return false;
    }

    // Opens the database only if its file has changed after since.
    public static boolean NopenIfModified(Object self, String server, String file, Object since) throws Exception {
        Db d = Session.local(server) ? Db.open(file) : null;
        return d != null && d.file.lastModified() > DateTime.of(since).moment().toInstant().toEpochMilli()
                && of(self).open(server, file);
    }

    // A copy has this database's design but none of its documents, and a replica id of its own.
    public static int NcreateCopy(Object self, String server, String file, int options) throws Exception {
        Db to = copy(self, server, file, false);
        to.templateName = db(self).templateName;
        to.designTemplateName = db(self).designTemplateName;
        to.save();
        return newHandle(Host.get(Host.handleOf(self)).parent, server, file, to);
    }

    // A database from this template takes its design; it inherits future design changes from
    // this template when inheritAll is set.
    public static int NcreateFromTemplate(Object self, String server, String file, boolean inheritAll, int options)
            throws Exception {
        Db to = copy(self, server, file, false);
        if (inheritAll)
            to.designTemplateName = db(self).templateName;
        to.save();
        return newHandle(Host.get(Host.handleOf(self)).parent, server, file, to);
    }

    // A replica keeps the replica id, and the documents with their UNIDs.
    public static int NcreateReplica(Object self, String server, String file) throws Exception {
        Db to = copy(self, server, file, true);
        to.replicaId = db(self).replicaId;
        to.templateName = db(self).templateName;
        to.designTemplateName = db(self).designTemplateName;
        to.save();
        return newHandle(Host.get(Host.handleOf(self)).parent, server, file, to);
    }

    // a new database file with this one's title and categories and its design notes, and all its
    // notes for a replica
    private static Db copy(Object self, String server, String file, boolean replica) throws Exception {
        Db from = db(self);
        if (!Session.local(server))
            throw new NotesException(4395, "not supported by the stand-in: databases on server " + server);
        Db to = Db.create(file);
        to.title = from.title;
        to.categories = from.categories;
        for (Note n : from.notes())
            if (replica || !n.noteClass.equals("document") && !n.noteClass.equals("profile")) {
                Note c = to.newNote(n.noteClass);
                if (replica) {
                    c.unid = n.unid;
                    c.parent = n.parent;
                    c.created = n.created;
                }
                for (Item i : n.items())
                    c.put(i.copy());
                to.save(c);
            }
        return to;
    }

    public static void Nremove(Object self) throws Exception {
        Db.remove(db(self));
    }

    // the view named name or with the alias name, 0 when there is none
    public static int NgetView(Object self, String name) throws Exception {
        Note n = View.find(db(self), name);
        return n == null ? 0 : View.newHandle(Host.handleOf(self), n);
    }

    // A new view note (see View); isTemp is not kept.
    public static int NcreateView(Object self, String name, String formula, Object inherit, boolean isTemp)
            throws Exception {
        return View.create(Host.handleOf(self), db(self), name, formula, inherit);
    }

    // a new document, in the database once it is saved
    public static int NcreateDocument(Object self) throws Exception {
        return Document.handle(Host.handleOf(self), db(self).newNote("document"));
    }

    public static int NgetDocumentByUNID(Object self, String unid) throws Exception {
        Note n = db(self).byUnid(unid);
        if (n == null)
            throw new NotesException(4091, "Invalid universal id: " + unid);
        return Document.handle(Host.handleOf(self), n);
    }

    // the note of the id (hexadecimal), 0 when there is none
    public static int NgetDocumentByID(Object self, String id) throws Exception {
        Note n = db(self).byId(Integer.parseInt(id, 16));
        return n == null ? 0 : Document.handle(Host.handleOf(self), n);
    }

    // The documents that the formula selects, changed after the cutoff (when there is one); options,
    // when above 0, is the most documents to give.
    public static int Nsearch(Object self, String formula, Object cutoff, int options) throws Exception {
        // the formula is checked even when there is no document
        Formula.eval(formula, null);
        List<Note> found = new ArrayList<>();
        for (Note n : db(self).documents())
            if (Formula.selects(formula, n) && (options <= 0 || found.size() < options) && (cutoff == null
                    || n.modified > DateTime.of(cutoff).moment().toInstant().toEpochMilli()))
                found.add(n);
        return DocumentCollection.newHandle(Host.handleOf(self), found, formula);
    }

    // The profile documents of the name (of any key when key is null); a profile document is a note
    // of class "profile" with the items $ProfileName and $ProfileKey.
    private static List<Note> profiles(Object self, String name, String key) throws Exception {
        List<Note> l = new ArrayList<>();
        for (Note n : db(self).notes())
            if (n.noteClass.equals("profile") && n.text("$ProfileName").equalsIgnoreCase(name)
                    && (key == null || n.text("$ProfileKey").equals(key)))
                l.add(n);
        return l;
    }

    // the profile document of the name and key (none: ""), created when there is none yet
    public static int NgetProfileDocument(Object self, String name, String key) throws Exception {
        List<Note> l = profiles(self, name, key == null ? "" : key);
        Note n = l.isEmpty() ? db(self).newNote("profile") : l.get(0);
        if (l.isEmpty()) {
            n.putText("$ProfileName", name);
            n.putText("$ProfileKey", key == null ? "" : key);
            db(self).save(n);
        }
        return Document.handle(Host.handleOf(self), n);
    }

    public static int NgetProfileDocumentCollection(Object self, String name) throws Exception {
        return DocumentCollection.newHandle(Host.handleOf(self), profiles(self, name, null), "");
    }

    public static int NcreateNoteCollection(Object self, boolean selAll) throws Exception {
        return NoteCollection.newHandle(Host.handleOf(self), db(self), selAll);
    }

    public Object get(int id) throws NotesException {
        switch (id) {
        case 1001: return db().title;
        case 1002: return db().categories;
        case 1003: return db().templateName;
        case 1004: return db().designTemplateName;
        case 1005: return path.substring(path.replace('\\', '/').lastIndexOf('/') + 1);
        case 1006: return path;
        case 1007: return DateTime.newHandle(handle, when(db().file.lastModified()));
        case 1009: return db != null;
        case 1010: return View.handles(handle, db());
        case 1012: return db().replicaId;
        case 1018: return DateTime.newHandle(handle, when(db().created));
        case 1047: return DocumentCollection.newHandle(handle, db().documents(), "");
        case 1501: return server;
        case 1503: return (double) db().file.length();
        }
        return NONE;
    }

    public boolean set(int id, Object value) throws NotesException {
        if (id == 1001)
            db().title = (String) value;
        else if (id == 1002)
            db().categories = (String) value;
        else
            return false;
        db.save();
        return true;
    }

    // Agents (issue 13): an agent is a note of class "agent" (see standin.AgentManager).

    // the agent of the name, 0 when there is none
    public static int NgetAgent(Object self, String name) throws Exception {
        Note n = standin.AgentManager.agent(db(self), name);
        return n == null ? 0 : Agent.newHandle(Host.handleOf(self), n);
    }

    private static When when(long ms) {
        return new When(OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }
}
