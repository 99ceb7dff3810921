// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.ACL and a database's access control list. The ACL is the database's note of
// class "acl" with these items, which a user may also write by hand:
//   $ACLName, $ACLLevel, $ACLType, $ACLFlags, $ACLRoles
//               one value per entry: the name, the level (0 no access to 6 manager), the user type,
//               the flags (words of FLAGS) and the entry's roles (separated by ";")
//   $Roles      the roles of the database
//   UniformAccess, ExtendedAccess, AdminReaderAuthor, AdminNames (1 or 0), AdministrationServer,
//   InternetLevel
// A database without that note has the one entry -Default- with manager access (the stand-in checks
// no access rights). The handle's object is an ACL of this class, whose parent is the handle of
// the database: a copy of the entries that save writes into the note.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;

public class ACL implements Props {

    // the flag of each ACLEntry property id, in the order of the bits of queryAccessPrivileges
    // (the first nine) and of the level from which a new entry has it (LEVEL)
    static final int[] IDS = { 1415, 1416, 1413, 1414, 1460, 1426, 1424, 1425, 1467, 1427, 1428, 1429, 1461, 1462 };
    static final String[] FLAGS = { "createdocuments", "deletedocuments", "createpersonalagent",
            "createpersonalfolder", "createsharedfolder", "createlsorjavaagent", "publicreader", "publicwriter",
            "replicateorcopydocuments", "server", "person", "group", "adminreaderauthor", "adminserver" };
    private static final int[] LEVEL = { 3, 4, 4, 4, 5, 5, 2, 3, 2, 7, 7, 7, 7, 7 };
    // the ACL's own properties and the items that keep them
    private static final int[] OPTION_IDS = { 1423, 1396, 1398, 1399, 1397, 1463 };
    private static final String[] OPTIONS = { "UniformAccess", "ExtendedAccess", "AdminReaderAuthor", "AdminNames",
            "AdministrationServer", "InternetLevel" };
    private static final String[] ITEMS = { "$ACLName", "$ACLLevel", "$ACLType", "$ACLFlags", "$ACLRoles" };

    private final Db db;
    // the handle of the database
    private final int database;
    private final Note note;
    final List<ACLEntry> entries = new ArrayList<>();
    final List<String> roles = new ArrayList<>();

    private ACL(Db db, int database) {
        this.db = db;
        this.database = database;
        Note saved = null;
        for (Note n : db.notes())
            if (n.noteClass.equals("acl"))
                saved = n;
        note = saved == null ? db.newNote("acl") : saved.copy();
        if (saved == null)
            create("-Default-", 6);
        Item name = note.item(ITEMS[0]);
        for (int i = 0; name != null && i < name.values.size(); i++) {
            ACLEntry e = new ACLEntry(this, (String) name.values.get(i), number(value(1, i)));
            e.type = number(value(2, i));
            e.flags.addAll(words(value(3, i), " "));
            e.roles.addAll(words(value(4, i), ";"));
            entries.add(e);
        }
        if (note.item("$Roles") != null)
            for (Object r : note.item("$Roles").values)
                roles.add((String) r);
    }

    // the value of entry i in item k of ITEMS, "" when it has none
    private String value(int k, int i) {
        Item item = note.item(ITEMS[k]);
        Object v = item == null || i >= item.values.size() ? "" : item.values.get(i);
        return v instanceof Double ? String.valueOf(((Double) v).intValue()) : String.valueOf(v);
    }

    private static List<String> words(String s, String sep) {
        List<String> l = new ArrayList<>();
        for (String w : s.split(sep))
            if (!w.trim().isEmpty())
                l.add(w.trim());
        return l;
    }

    private static int number(String s) {
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    static int index(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++)
            if (ids[i] == id)
                return i;
        return -1;
    }

    static String canonical(String name) {
        return (String) new Name(name).get(2200);
    }

    // the ACL of the database with handle db, as it is saved
    static ACL of(int db) throws Exception {
        return new ACL(Database.db(db), db);
    }

    // a new ACL (type 13) of the database with handle db
    static int newHandle(int db) throws Exception {
        return Host.add(13, db, of(db));
    }

    private static ACL self(Object self) throws Exception {
        return (ACL) Host.get(Host.handleOf(self)).obj;
    }

    ACLEntry entry(String name) {
        for (ACLEntry e : entries)
            if (e.matches(name))
                return e;
        return null;
    }

    ACLEntry create(String name, int level) {
        ACLEntry e = new ACLEntry(this, name, level);
        for (int f = 0; f < FLAGS.length; f++)
            if (level >= LEVEL[f])
                e.flags.add(FLAGS[f]);
        entries.add(e);
        return e;
    }

    // The entry that gives name its access: its own, else the one of the group in an address book
    // that has name as a member with the highest level, else -Default-; null when there is none.
    ACLEntry access(String name) throws NotesException {
        ACLEntry e = entry(name);
        if (e != null)
            return e;
        for (String book : Session.books())
            for (Note n : Db.open(book).documents()) {
                Item members = n.item("Members");
                ACLEntry g = n.text("Form").equals("Group") ? entry(n.text("ListName")) : null;
                if (g != null && members != null && (e == null || g.level > e.level))
                    for (Object m : members.values)
                        if (canonical((String) m).equalsIgnoreCase(canonical(name)))
                            e = g;
            }
        return e != null ? e : entry("-Default-");
    }

    void save() throws NotesException {
        for (int k = 0; k < ITEMS.length; k++) {
            Item item = new Item(ITEMS[k], k == 1 || k == 2 ? lotus.domino.Item.NUMBERS : lotus.domino.Item.TEXT);
            for (ACLEntry e : entries)
                item.values.add(k == 0 ? e.name : k == 1 ? (Object) (double) e.level : k == 2 ? (Object) (double) e.type
                        : String.join(k == 3 ? " " : ";", k == 3 ? e.flags : e.roles));
            note.put(item);
        }
        Item r = new Item("$Roles", lotus.domino.Item.TEXT);
        r.values.addAll(roles);
        note.put(r);
        Note copy = note.copy();
        db.save(copy);
        note.id = copy.id;
    }

    public Object get(int id) {
        int o = index(OPTION_IDS, id);
        if (id == 1400)
            return roles.toArray(new String[0]);
        if (id == 1401)
            return database;
        if (o < 0)
            return NONE;
        String v = note.text(OPTIONS[o]);
        return o < 4 ? (Object) v.equals("1") : o == 4 ? v : (Object) number(v);
    }

    public boolean set(int id, Object value) {
        int o = index(OPTION_IDS, id);
        if (o < 0)
            return false;
        note.putText(OPTIONS[o], value instanceof Boolean ? (Boolean) value ? "1" : "0" : String.valueOf(value));
        return true;
    }

    public static int NgetFirstEntry(Object self) throws Exception {
        List<ACLEntry> l = self(self).entries;
        return l.isEmpty() ? 0 : entryHandle(self, l.get(0));
    }

    // the entry after the given one, the first when it is null
    public static int NgetNextEntry(Object self, Object entry) throws Exception {
        List<ACLEntry> l = self(self).entries;
        int i = entry == null ? 0 : l.indexOf(Host.get(Host.handleOf(entry)).obj) + 1;
        return i <= 0 || i >= l.size() ? 0 : entryHandle(self, l.get(i));
    }

    public static int NgetEntry(Object self, String name) throws Exception {
        ACLEntry e = self(self).entry(name);
        return e == null ? 0 : entryHandle(self, e);
    }

    // a new ACLEntry (type 14) below the ACL
    private static int entryHandle(Object self, ACLEntry e) throws Exception {
        return Host.add(14, Host.handleOf(self), e);
    }

    public static int NcreateACLEntry(Object self, String name, int level) throws Exception {
        ACL acl = self(self);
        if (name == null || name.isEmpty() || acl.entry(name) != null)
            throw new NotesException(4428, "The ACL already has an entry " + name);
        return entryHandle(self, acl.create(name, level));
    }

    public static void Nsave(Object self) throws Exception {
        self(self).save();
    }

    // A role is kept in brackets, which the name may leave out (here and in the other calls on roles).
    static String role(String role) {
        return role.startsWith("[") ? role : "[" + role + "]";
    }

    public static void NaddRole(Object self, String role) throws Exception {
        role = role(role);
        List<String> roles = self(self).roles;
        if (roles.contains(role))
            throw new NotesException(4430, "The ACL already has the role " + role);
        roles.add(role);
    }

    // The entries that had the role have the new name.
    public static void NrenameRole(Object self, String oldRole, String newRole) throws Exception {
        ACL acl = self(self);
        oldRole = role(oldRole);
        newRole = role(newRole);
        role(acl, oldRole);
        acl.roles.set(acl.roles.indexOf(oldRole), newRole);
        for (ACLEntry e : acl.entries)
            if (e.roles.contains(oldRole))
                e.roles.set(e.roles.indexOf(oldRole), newRole);
    }

    public static void NdeleteRole(Object self, String role) throws Exception {
        ACL acl = self(self);
        role = role(role);
        role(acl, role);
        acl.roles.remove(role);
        for (ACLEntry e : acl.entries)
            e.roles.remove(role);
    }

    private static void role(ACL acl, String role) throws NotesException {
        if (!acl.roles.contains(role))
            throw new NotesException(4431, "The ACL has no role " + role);
    }

    // Database's calls on its ACL, which save it at once

    static int queryAccess(int db, String name) throws Exception {
        ACLEntry e = of(db).access(name);
        return e == null ? 0 : e.level;
    }

    static int queryAccessPrivileges(int db, String name) throws Exception {
        ACLEntry e = of(db).access(name);
        int bits = 0;
        for (int f = 0; e != null && f < 9; f++)
            if (e.flags.contains(FLAGS[f]))
                bits |= 1 << f;
        return bits;
    }

    static Vector queryAccessRoles(int db, String name) throws Exception {
        ACLEntry e = of(db).access(name);
        return new Vector(e == null ? new ArrayList<>() : e.roles);
    }

    static void grantAccess(int db, String name, int level) throws Exception {
        ACL acl = of(db);
        ACLEntry e = acl.entry(name);
        if (e == null)
            acl.create(name, level);
        else
            e.level = level;
        acl.save();
    }

    static void revokeAccess(int db, String name) throws Exception {
        ACL acl = of(db);
        if (!acl.entries.remove(acl.entry(name)))
            throw new NotesException(4429, "The ACL has no entry " + name);
        acl.save();
    }
}
