// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Database. The handle's object is a Database of this class, whose parent is the
// handle of the session: the server and path it names and, once it is open, the standin.store.Db
// of that file. Its properties are worked out from that Db. A call that needs the database's
// notes opens it first, or reads the file again when it changed (Database.db).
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
        db.fresh();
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

    // A database from this template takes its design and its documents; it inherits future design
    // changes from this template when inheritAll is set.
    public static int NcreateFromTemplate(Object self, String server, String file, boolean inheritAll, int options)
            throws Exception {
        Db to = copy(self, server, file, true);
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
                    c.add(i.copy());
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
        if (!id.matches("\\p{XDigit}{1,8}"))
            throw new NotesException(4091, "Invalid note id: " + id);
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
        case 1011: return Agent.handles(handle, db());
        case 1012: return db().replicaId;
        case 1018: return DateTime.newHandle(handle, when(db().created));
        case 1047: return DocumentCollection.newHandle(handle, db().documents(), "");
        case 1501: return server;
        case 1503: return (double) db().file.length();
        }
        return more(id);
    }

    public boolean set(int id, Object value) throws NotesException {
        if (id == 1001)
            db().title = (String) value;
        else if (id == 1002)
            db().categories = (String) value;
        else
            return setKept(id, value);
        db.save();
        return true;
    }

    // Agents: an agent is a note of class "agent" (see standin.AgentManager).

    // the agent of the name, 0 when there is none
    public static int NgetAgent(Object self, String name) throws Exception {
        Note n = standin.AgentManager.agent(db(self), name);
        return n == null ? 0 : Agent.newHandle(Host.handleOf(self), n);
    }

    private static When when(long ms) {
        return new When(OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }

    // Access, forms, outlines and replication, full-text search and the other calls of the
    // database's own.

    // the ACL (1017), the access of the session's user (1502), the forms (1515), the replication
    // settings (1564), the type (3827: 3 the mail box, 10 an address book, 2 a mail file, else 13),
    // whether it has a full-text index (1000) and when it was made (1014), and the share of the
    // file in use (1506), all of it as the stand-in rewrites the file whole at each save
    private Object more(int id) throws NotesException {
        try {
            switch (id) {
            case 1000: return FT.index(db()).isFile();
            case 1014: return !FT.index(db()).isFile() ? 0 : DateTime.newHandle(handle, when(FT.index(db()).lastModified()));
            case 1017: return ACL.newHandle(handle);
            case 1502: return ACL.queryAccess(handle, Form.user(handle));
            case 1506: return 100.0;
            case 1515: return Form.handles(handle, db());
            case 1564: return Replication.newHandle(handle);
            case 1008:
                List<String> managers = new ArrayList<>();
                for (ACLEntry e : ACL.of(handle).entries)
                    if (e.level == 6)
                        managers.add(e.name);
                return managers.toArray(new String[0]);
            case 1015: return Session.books().contains(db().path);
            case 3564: return DateTime.newHandle(handle, when(db().created));
            case 3569: return new String[0];
            case 3906: return ACL.queryAccessPrivileges(handle, Form.user(handle)) / 64 % 2 == 1;
            case 3907: return ACL.queryAccessPrivileges(handle, Form.user(handle)) / 128 % 2 == 1;
            case 3827:
                if (db().path.equalsIgnoreCase("mail.box"))
                    return 3;
                if (Session.books().contains(db().path))
                    return 10;
                return db().path.equalsIgnoreCase(Mail.file(Form.user(handle))) ? 2 : 13;
            }
        } catch (NotesException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        int k = ACL.index(KEPT, id);
        return k < 0 ? NONE : View.kept(icon(db()).text("$Props"), id, KEPT_DEFAULTS[k]);
    }

    // The settings of the database that a user may set are kept in the item $Props of its note of
    // class "icon", id=value each, with these values until they are set: a server's settings, off.
    private static final int[] KEPT = { 1016, 1108, 1514, 1517, 1530, 3566, 3567, 3819, 3820, 3826, 3908, 3909,
            3910, 3911, 1504, 3562, 3822, 3913, 3563, 1531, 3914, 3915 };
    private static final Object[] KEPT_DEFAULTS = { false, false, false, false, false, false, false, false, false,
            false, true, false, false, true, 0, 0, 0, 0, 0, 0L, 0.0, 0.0 };

    private boolean setKept(int id, Object value) throws NotesException {
        if (ACL.index(KEPT, id) < 0)
            return false;
        Note icon = icon(db());
        icon.putText("$Props", View.keep(icon.text("$Props"), id, value));
        db().save(icon);
        return true;
    }

    public static int NqueryAccess(Object self, String name) throws Exception {
        return ACL.queryAccess(Host.handleOf(self), name);
    }

    public static int NqueryAccessPrivileges(Object self, String name) throws Exception {
        return ACL.queryAccessPrivileges(Host.handleOf(self), name);
    }

    public static java.util.Vector NqueryAccessRoles(Object self, String name) throws Exception {
        return ACL.queryAccessRoles(Host.handleOf(self), name);
    }

    public static void NgrantAccess(Object self, String name, int level) throws Exception {
        ACL.grantAccess(Host.handleOf(self), name, level);
    }

    public static void NrevokeAccess(Object self, String name) throws Exception {
        ACL.revokeAccess(Host.handleOf(self), name);
    }

    // the form or subform named name or with the alias name, 0 when there is none
    public static int NgetForm(Object self, String name) throws Exception {
        Note n = Form.find(db(self), name);
        return n == null ? 0 : Form.newHandle(Host.handleOf(self), n);
    }

    public static int NgetOutline(Object self, String name) throws Exception {
        Note n = Outline.find(db(self), name);
        if (n == null)
            throw new NotesException(4000, "The database has no outline " + name);
        return Outline.newHandle(Host.handleOf(self), n);
    }

    public static int NcreateOutline(Object self, String name, boolean useDefault) throws Exception {
        return Outline.create(Host.handleOf(self), db(self), name, useDefault);
    }

    // Compacting writes the file again; the bytes it saves.
    public static int Ncompact(Object self) throws Exception {
        long before = db(self).file.length();
        db(self).save();
        return (int) (before - db(self).file.length());
    }

    /**
     * Here options, picklist and wildcard are not used, and every call is a plain rewrite of the
     * file as Ncompact does. In the lotus.domino API, the options string chooses how the database
     * is compacted.
     */
    public static int NcompactWithOptions(Object self, String options, int picklist, String wildcard) throws Exception {
        return Ncompact(self);
    }

    // The index (see FT) holds the time it was brought up to date.
    private static void index(Object self) throws Exception {
        java.nio.file.Files.writeString(FT.index(db(self)).toPath(), when(System.currentTimeMillis()).toString());
    }

    public static void NcreateFTIndex(Object self, int options, boolean recreate) throws Exception {
        if (FT.index(db(self)).isFile() && !recreate)
            throw new NotesException(4000, "The database already has a full-text index");
        index(self);
    }

    public static void NupdateFTIndex(Object self, boolean create) throws Exception {
        if (create || FT.index(db(self)).isFile())
            index(self);
    }

    public static void NremoveFTIndex(Object self) throws Exception {
        FT.index(db(self)).delete();
    }

    /**
     * Here sort and other are not used, so the collection keeps the order in which FT.search gives
     * the matches. In the lotus.domino API, the sort option sets the order of the result, for
     * instance by relevance score or by date.
     */
    public static int NFTSearch(Object self, String query, int max, int sort, int other) throws Exception {
        return DocumentCollection.newHandle(Host.handleOf(self), FT.search(db(self).documents(), query, max), query);
    }

    // count documents from the start-th (from 1) of those that match
    public static int NFTSearchRange(Object self, String query, int max, int sort, int other, int start, int count)
            throws Exception {
        List<Note> l = FT.search(db(self).documents(), query, max);
        l = l.subList(Math.min(l.size(), Math.max(0, start - 1)), count <= 0 ? l.size()
                : Math.min(l.size(), Math.max(0, start - 1) + count));
        return DocumentCollection.newHandle(Host.handleOf(self), l, query);
    }

    // A search of every database of the data folder: a new document (not saved) of the form
    // entryForm whose Body lists the notes URLs of the matches, one a line.
    public static int NFTDomainSearch(Object self, String query, int max, int sort, int other, String entryForm,
            int start, int count) throws Exception {
        List<String> urls = new ArrayList<>();
        for (String p : Db.list())
            for (Note n : FT.search(Db.open(p).documents(), query, 0))
                urls.add(Document.url(n, "notes"));
        urls = urls.subList(0, max > 0 ? Math.min(max, urls.size()) : urls.size());
        urls = urls.subList(Math.min(urls.size(), Math.max(0, start - 1)), count <= 0 ? urls.size()
                : Math.min(urls.size(), Math.max(0, start - 1) + count));
        Note n = db(self).newNote("document");
        n.putText("Form", entryForm == null ? "" : entryForm);
        n.putText("Query", query);
        n.putText("Body", String.join("\n", urls));
        return Document.handle(Host.handleOf(self), n);
    }

    // the profile documents that getNextProfileDoc has still to give
    private final List<Note> nextProfiles = new ArrayList<>();

    public static int NgetFirstProfileDoc(Object self, String name) throws Exception {
        of(self).nextProfiles.clear();
        of(self).nextProfiles.addAll(profiles(self, name, null));
        return NgetNextProfileDoc(self);
    }

    public static int NgetNextProfileDoc(Object self) throws Exception {
        List<Note> l = of(self).nextProfiles;
        return l.isEmpty() ? 0 : Document.handle(Host.handleOf(self), l.remove(0));
    }

    public static String NGetNotesUrl(Object self) throws Exception {
        return "notes:///" + db(self).replicaId;
    }

    public static String NGetHttpUrl(Object self) throws Exception {
        return "http://" + java.net.InetAddress.getLocalHost().getHostName() + "/" + db(self).path;
    }

    // Exchanges notes with each other database of the data folder (the stand-in's one place,
    // whatever server is named) with the same replica id: a note that only one has is copied to
    // the other, and of a note both have (by UNID) the one changed last replaces the other.
    // Each notes the replication in its history (see Replication). A note removed from one (its
    // deletion stub changed last) is removed from the other. A database whose replication is
    // disabled takes no part.
    public static boolean Nreplicate(Object self, String server) throws Exception {
        Db d = db(self);
        if (Replication.disabled(d))
            return false;
        for (String p : Db.list()) {
            Db other = Db.open(p);
            if (other == d || !other.replicaId.equalsIgnoreCase(d.replicaId) || Replication.disabled(other))
                continue;
            exchange(d, other);
            exchange(other, d);
            Replication.history(d, p);
            Replication.history(other, d.path);
        }
        return true;
    }

    // copies the notes of from that to lacks or has in an older state, and removes from to the notes
    // removed from from since they changed there
    private static void exchange(Db from, Db to) throws NotesException {
        for (Note n : from.notes(true)) {
            Note there = to.notes(true).stream().filter(o -> o.unid.equalsIgnoreCase(n.unid)).findFirst()
                    .orElse(null);
            if (n.deleted) {
                if (there != null && !there.deleted && there.modified <= n.modified)
                    to.delete(there);
                continue;
            }
            if (n.noteClass.equals("replication") || there != null && there.modified >= n.modified)
                continue;
            Note copy = to.newNote(n.noteClass);
            copy.unid = n.unid;
            copy.parent = n.parent;
            copy.created = n.created;
            copy.id = there == null ? 0 : there.id;
            for (Item i : n.items())
                copy.add(i.copy());
            to.save(copy);
            copy.modified = n.modified;
        }
        to.save();
    }

    // the connection to a web page, as the user with the password when a user is named
    private static java.net.HttpURLConnection connect(String url, String user, String password) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (user != null && !user.isEmpty())
            c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(
                    (user + ":" + (password == null ? "" : password)).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        if (c.getResponseCode() >= 400)
            throw new NotesException(4000, "Cannot get " + url + ": " + c.getResponseCode() + " " + c.getResponseMessage());
        return c;
    }

    // The page of the URL as a document of the database (Form "HTMLForm": URL, Title, Body the
    // page's text, ContentType), fetched and saved unless one of the URL is there and no refresh
    // is asked for. The proxy, images and header document are not used.
    public static int NgetDocumentByURL(Object self, String url, boolean header, boolean refresh, boolean ignore,
            String charset, String user, String password, String proxyUser, String proxyPassword, boolean images)
            throws Exception {
        Db d = db(self);
        Note n = null;
        for (Note o : d.documents())
            if (o.text("Form").equals("HTMLForm") && o.text("URL").equals(url))
                n = o;
        if (n != null && !refresh)
            return Document.handle(Host.handleOf(self), n);
        java.net.HttpURLConnection c = connect(url, user, password);
        String text;
        try (java.io.InputStream in = c.getInputStream()) {
            text = new String(in.readAllBytes(), charset == null || charset.isEmpty()
                    ? java.nio.charset.StandardCharsets.UTF_8 : java.nio.charset.Charset.forName(charset));
        }
        if (n == null)
            n = d.newNote("document");
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("(?is)<title>(.*?)</title>").matcher(text);
        n.putText("Form", "HTMLForm");
        n.putText("URL", url);
        n.putText("Title", title.find() ? title.group(1).trim() : url);
        n.putText("Body", text);
        n.putText("ContentType", String.valueOf(c.getContentType()));
        d.save(n);
        return Document.handle(Host.handleOf(self), n);
    }

    // the header lines of the page's answer, "name: value" each
    public static String NgetURLHeaderInfo(Object self, String url, String user, String password, String proxy,
            String proxyUser, String proxyPassword) throws Exception {
        List<String> lines = new ArrayList<>();
        for (java.util.Map.Entry<String, List<String>> h : connect(url, user, password).getHeaderFields().entrySet())
            if (h.getKey() != null)
                lines.add(h.getKey() + ": " + String.join(", ", h.getValue()));
        return String.join("\n", lines);
    }

    // the folder, made when there is none
    public static void NenableFolder(Object self, String name) throws Exception {
        Note f = View.find(db(self), name);
        if (f == null) {
            f = db(self).newNote("folder");
            f.putText("$Title", name);
            db(self).save(f);
        }
    }

    // Signs the design notes (all of them: the stand-in keeps no other classes apart) with the
    // session's user, as Document.sign does.
    public static void Nsign(Object self, int noteClasses, boolean all, String noteId, boolean matchAny)
            throws Exception {
        for (Note n : db(self).notes())
            if (!n.noteClass.equals("document") && !n.noteClass.equals("profile")) {
                n.putText("$Signature", Form.user(Host.handleOf(self)));
                db(self).save(n);
            }
    }

    // The stand-in's file is read whole and written whole: there is nothing to mend.
    public static void Nfixup(Object self, int options) throws Exception {
        db(self);
    }

    // Nothing else holds the database open, so it is removed at once.
    public static void NmarkForDelete(Object self) throws Exception {
        Nremove(self);
    }

    // The options set are the numbers in the item $Options of the database's note of class "icon".
    public static void NsetOption(Object self, int option, boolean on) throws Exception {
        Note icon = icon(db(self));
        Item options = icon.item("$Options");
        if (options == null)
            icon.put(options = new Item("$Options", lotus.domino.Item.NUMBERS));
        options.values.remove((double) option);
        if (on)
            options.values.add((double) option);
        db(self).save(icon);
    }

    public static boolean NgetOption(Object self, int option) throws Exception {
        Item options = icon(db(self)).item("$Options");
        return options != null && options.values.contains((double) option);
    }

    private static Note icon(Db d) {
        for (Note n : d.notes())
            if (n.noteClass.equals("icon"))
                return n;
        return d.newNote("icon");
    }
}
