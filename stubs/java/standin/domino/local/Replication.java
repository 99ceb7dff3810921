// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Replication and the replication settings of a database: its note of class
// "replication" (none: the defaults) with these items, which a user may also write by hand:
//   CutoffInterval (days, by default 90), Priority (0 low, 1 medium, 2 high; by default 1),
//   Disabled, IgnoreDeletes, DontSendLocalSecurityUpdates, CutoffDelete, Abstract,
//   IgnoreDestDeletes (1 or 0)
//   $Source, $Destination, $Formula, $Views, $Include
//               one value per entry: the servers (- for any), the selection formula, the views
//               (separated by ;) and what it includes (words of INCLUDE)
//   $History    the replications with the database, one value each: the path of the other
//               database and the time
// The handle's object is a Replication of this class, whose parent is the handle of the database:
// a copy of the settings that save writes (reset reads them again); a ReplicationEntry (type 84)
// is one entry of that copy, whose save and remove write the copy.
package standin.domino.local;

import java.time.OffsetDateTime;
import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;
import standin.store.When;

public class Replication implements Props {

    private static final int[] IDS = { 1533, 1546, 1535, 1536, 3950, 1539, 1541, 1544 };
    private static final String[] SETTINGS = { "CutoffInterval", "Priority", "Disabled", "IgnoreDeletes",
            "DontSendLocalSecurityUpdates", "CutoffDelete", "Abstract", "IgnoreDestDeletes" };
    private static final String[] DEFAULTS = { "90", "1" };
    static final String[] ENTRY = { "$Source", "$Destination", "$Formula", "$Views", "$Include" };
    // the include flags of a ReplicationEntry by property id, all set in a new entry
    static final int[] INCLUDE_IDS = { 3687, 3688, 3689, 3690, 3691 };
    static final String[] INCLUDE = { "forms", "agents", "formulas", "documents", "acl" };

    private final Db db;
    final int handle;
    Note note;

    private Replication(Db db, int handle) {
        this.db = db;
        this.handle = handle;
        reset();
    }

    private void reset() {
        note = db.newNote("replication");
        for (Note n : db.notes())
            if (n.noteClass.equals("replication"))
                note = n.copy();
    }

    // the saved settings of d, null when it has none
    static Note saved(Db d) {
        for (Note n : d.notes())
            if (n.noteClass.equals("replication"))
                return n;
        return null;
    }

    // true when the saved settings of d disable its replication
    static boolean disabled(Db d) {
        Note n = saved(d);
        return n != null && n.text("Disabled").equals("1");
    }

    // a new Replication (type 43) of the database with handle db
    static int newHandle(int db) throws Exception {
        int h = Host.add(43, db, null);
        Host.get(h).obj = new Replication(Database.db(db), h);
        return h;
    }

    private static Replication of(Object self) throws Exception {
        return (Replication) Host.get(Host.handleOf(self)).obj;
    }

    public Object get(int id) throws NotesException {
        int k = ACL.index(IDS, id);
        if (id == 1534)
            return DateTime.newHandle(handle, new When(OffsetDateTime.now().minusDays((Integer) get(1533))));
        if (k < 0)
            return NONE;
        String v = note.text(SETTINGS[k]);
        return k < 2 ? (Object) (int) Double.parseDouble(v.isEmpty() ? DEFAULTS[k] : v) : (Object) v.equals("1");
    }

    public boolean set(int id, Object value) {
        int k = ACL.index(IDS, id);
        if (k < 0)
            return false;
        note.putText(SETTINGS[k], value instanceof Boolean ? (Boolean) value ? "1" : "0" : String.valueOf(value));
        return true;
    }

    // writes the copy of the settings into the database
    void save() throws NotesException {
        Note copy = note.copy();
        Note saved = saved(db);
        copy.id = saved == null ? 0 : saved.id;
        db.save(copy);
        note.id = copy.id;
    }

    public static int Nsave(Object self) throws Exception {
        of(self).save();
        return 0;
    }

    public static int Nreset(Object self) throws Exception {
        of(self).reset();
        return 0;
    }

    public static int NclearHistory(Object self) throws Exception {
        Replication r = of(self);
        r.note.remove("$History");
        Note saved = saved(r.db);
        if (saved != null) {
            saved.remove("$History");
            r.db.save(saved);
        }
        return 0;
    }

    // the list of item k of ENTRY in the copy (a new, empty one when there is none)
    List<Object> col(int k) {
        if (note.item(ENTRY[k]) == null)
            note.put(new Item(ENTRY[k], lotus.domino.Item.TEXT));
        return note.item(ENTRY[k]).values;
    }

    // the entry from source to destination, made when there is none and create is set
    public static int NgetEntry(Object self, String source, String destination, boolean create) throws Exception {
        Replication r = of(self);
        for (int i = 0; i < r.col(0).size(); i++)
            if (source.equalsIgnoreCase((String) r.col(0).get(i))
                    && destination.equalsIgnoreCase((String) r.col(1).get(i)))
                return ReplicationEntry.newHandle(r, source, destination);
        if (!create)
            return 0;
        List<String> values = List.of(source, destination, "", "", String.join(" ", INCLUDE));
        for (int k = 0; k < ENTRY.length; k++)
            r.col(k).add(values.get(k));
        return ReplicationEntry.newHandle(r, source, destination);
    }

    // Database.replicate: notes a replication of d with the database at path with in the history of d
    static void history(Db d, String with) throws NotesException {
        Note n = saved(d);
        if (n == null)
            n = d.newNote("replication");
        Item h = n.item("$History");
        if (h == null)
            n.put(h = new Item("$History", lotus.domino.Item.TEXT));
        h.values.add(with + " " + new When(OffsetDateTime.now()));
        d.save(n);
    }
}
