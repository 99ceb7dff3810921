// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.DbDirectory, the databases of the data folder. The handle's object is a
// DbDirectory of this class, whose parent is the handle of the session.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.store.Db;

public class DbDirectory {

    // the paths that getNextDatabase has still to give
    private final List<String> next = new ArrayList<>();

    // a new DbDirectory (type 10) of the data folder below the session with handle session
    static int newHandle(int session) throws NotesException {
        int h = Host.add(10, session, new DbDirectory());
        Host.get(h).props.put(1240, "");
        return h;
    }

    private static DbDirectory of(Object self) throws Exception {
        return (DbDirectory) Host.get(Host.handleOf(self)).obj;
    }

    private static int session(Object self) throws Exception {
        return Host.get(Host.handleOf(self)).parent;
    }

    // DATABASE (1247) lists the .nsf files, TEMPLATE (1248) the .ntf files, the candidates for
    // templates and for replicas (1246, 1245) both; the databases are not open.
    public static int NgetFirstDatabase(Object self, int type) throws Exception {
        List<String> next = of(self).next;
        next.clear();
        for (String p : Db.list())
            if (type == 1247 ? p.endsWith(".nsf") : type != 1248 || p.endsWith(".ntf"))
                next.add(p);
        return NgetNextDatabase(self);
    }

    public static int NgetNextDatabase(Object self) throws Exception {
        List<String> next = of(self).next;
        return next.isEmpty() ? 0 : Database.newHandle(session(self), "", next.remove(0), null);
    }

    public static int NcreateDatabase(Object self, String name, boolean open) throws Exception {
        Db db = Db.create(name);
        return Database.newHandle(session(self), "", name, open ? db : null);
    }

    public static int NopenDatabase(Object self, String name, boolean create) throws Exception {
        Db db = Db.open(name);
        if (db == null && create)
            db = Db.create(name);
        if (db == null)
            throw new NotesException(4060, "Database " + name + " does not exist");
        return Database.newHandle(session(self), "", name, db);
    }

    // the database with the replica id, open; none when there is none
    public static int NopenDatabaseByReplicaID(Object self, String replicaId) throws Exception {
        int db = Database.newHandle(session(self), "", "", null);
        if (Database.NopenByReplicaID(db, "", replicaId))
            return db;
        Host.release(db);
        return 0;
    }

    // The mail database and the databases changed of late.

    // the database, open, when its file has changed after since; none otherwise
    public static int NopenDatabaseIfModified(Object self, String name, Object since) throws Exception {
        int db = Database.newHandle(session(self), "", name, null);
        if (Database.NopenIfModified(db, "", name, since))
            return db;
        Host.release(db);
        return 0;
    }

    // the session user's mail file (see Mail), open
    public static int NopenMailDatabase(Object session) throws Exception {
        int s = Host.handleOf(session);
        String path = Mail.file(Form.user(s));
        if (path == null || Db.open(path) == null)
            throw new NotesException(4060, "No mail file of " + Form.user(s) + " in the data folder");
        return Database.newHandle(s, "", path, Db.open(path));
    }
}
