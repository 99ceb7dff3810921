// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Session.
package standin.domino.local;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Handle;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Formula;
import standin.store.Item;
import standin.store.Note;

public class Session implements Props {

    private final int handle;

    private Session(int handle) {
        this.handle = handle;
    }

    // A session of the user named by the system property standin.user, by default the user of the
    // operating system. A cookie names an agent's run context (AgentContext).
    public static int NCreateSession(int cookie) throws NotesException {
        int session = Host.add(1, 0, null);
        Host.get(session).props.put(1190, System.getProperty("standin.user", System.getProperty("user.name")));
        // no agent context outside an agent
        Host.get(session).props.put(1901, cookie == 0 ? 0 : AgentContext.start(cookie, session));
        start(session);
        Host.get(session).props.put(1213, Host.add(21, session, new International()));
        return session;
    }

    // A DateTime of the text; createDateTime(Date) and (Calendar) pass "" for one still empty.
    public static int NcreateDateTime(Object self, String text) throws Exception {
        return DateTime.newHandle(Host.handleOf(self), text.isEmpty() ? null : DateTime.parse(text));
    }

    public static int NcreateDateRange(Object self) throws Exception {
        int session = Host.handleOf(self);
        return Host.add(22, session, new DateRange(session));
    }

    // The language is not kept.
    public static int NcreateName(Object self, String name, String language) throws Exception {
        return Host.add(19, Host.handleOf(self), new Name(name));
    }

    // The properties that every session has: the common name of its user, the platform, the
    // version of the back end (the stand-in has none) and the process's place (on a server when the
    // system property standin.server names the server it runs as, as an add-in's process does).
    private static void start(int session) throws NotesException {
        Handle h = Host.get(session);
        h.obj = new Session(session);
        h.props.put(1201, new Name((String) h.props.get(1190)).get(2202));
        h.props.put(1191, System.getProperty("os.name"));
        h.props.put(1200, "Stand-in");
        h.props.put(1196, System.getProperty("standin.server") != null);
        h.props.put(1226, true);
        onServer(h);
    }

    // The password is checked against the hash (as hashPassword makes it) that Password in
    // notes.ini holds; a user without one there has no password.
    public static int NCreateSessionWithPasswd(String password) throws NotesException {
        String hash = ini().get("Password");
        if (hash != null && (password == null || !verify(password, hash)))
            throw new NotesException(4172, "Wrong password");
        return NCreateSession(0);
    }

    // The stand-in checks no access rights, so full access gives a plain session.
    public static int NCreateSessionWithFullAccess(String password) throws NotesException {
        return password == null ? NCreateSession(0) : NCreateSessionWithPasswd(password);
    }

    // A token that getSessionToken has given out, in this run or an earlier one.
    public static int NCreateSessionWithToken(String token) throws NotesException {
        String user = ini().get("SessionToken_" + token);
        if (user == null)
            throw new NotesException(4494, "Invalid credentials: unknown session token");
        return webSession(user);
    }

    // The user that the servlet engine has made sure of; "" for an anonymous user.
    public static int NCreateSessionWithTokenEx(String user) throws NotesException {
        return webSession(user.isEmpty() ? "Anonymous" : user);
    }

    // A user of a Person document in an address book, named by one of its FullName values or
    // their common names, whose HTTPPassword is a hash of password (as hashPassword makes it);
    // no user name gives an anonymous session.
    public static int NCreateWebSession(String user, String password) throws NotesException {
        if (user.isEmpty())
            return webSession("Anonymous");
        for (String book : books())
            for (Note n : Db.open(book).documents()) {
                Item names = n.item("FullName");
                if (n.text("Form").equals("Person") && names != null && verify(password, n.text("HTTPPassword")))
                    for (Object name : names.values)
                        if (user.equalsIgnoreCase((String) name)
                                || user.equalsIgnoreCase((String) new Name((String) name).get(2202)))
                            return webSession((String) names.values.get(0));
            }
        throw new NotesException(4494, "Invalid credentials: wrong user name or password");
    }

    private static int webSession(String user) throws NotesException {
        int session = NCreateSession(0);
        Host.get(session).props.put(1195, user);
        Host.get(session).props.put(1227, new Name(user).get(2202));
        return session;
    }

    // A token for the session's user, kept in notes.ini.
    public static String NgetSessionToken(Object self, String ident) throws Exception {
        Handle h = Host.get(Host.handleOf(self));
        String token = Db.hex(32);
        setIni("SessionToken_" + token, (String) h.props.getOrDefault(1195, h.props.get(1190)));
        return token;
    }

    // true for the data folder of this process (no server name)
    static boolean local(String server) {
        return server == null || server.isEmpty();
    }

    // The database, open; one not open when it cannot be opened and always is set, else none.
    public static int NgetDatabase(Object self, String server, String file, boolean always) throws Exception {
        int db = Database.newHandle(Host.handleOf(self), server, file, null);
        if (Database.Nopen(db) || always)
            return db;
        Host.release(db);
        return 0;
    }

    public static int NgetDbDirectory(Object self, String server) throws Exception {
        if (!local(server))
            throw new NotesException(4395, "not supported by the stand-in: databases on server " + server);
        return DbDirectory.newHandle(Host.handleOf(self));
    }

    // the address books, not open
    public Object get(int id) throws NotesException {
        if (id == 2158 || id == 3423)
            return names(id == 3423);
        if (id == 1238)
            return books().isEmpty() ? "" : books().get(0);
        if (id != 1198)
            return NONE;
        List<String> books = books();
        int[] handles = new int[books.size()];
        for (int i = 0; i < handles.length; i++)
            handles[i] = Database.newHandle(handle, "", books.get(i), null);
        return handles;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    // the databases that NAMES in notes.ini lists, names.nsf when it is not set, that exist
    public static List<String> books() throws NotesException {
        List<String> l = new ArrayList<>();
        for (String p : ini().getOrDefault("NAMES", "names.nsf").split(","))
            if (new File(Host.data(), p.trim()).isFile())
                l.add(p.trim());
        return l;
    }

    // the database that URLDatabase in notes.ini names, open; none when it names none
    public static int NgetURLDatabase(Object self) throws Exception {
        String path = ini().get("URLDatabase");
        return path == null ? 0 : NgetDatabase(self, "", path, false);
    }

    // the value of the formula on the document, or on no document; dates as DateTimes
    public static Vector NEvaluate(Object self, String formula, Object doc) throws Exception {
        return Document.wrapped(Host.handleOf(self),
                Formula.eval(formula, doc == null ? null : Document.note(doc)));
    }

    // A variable that is not a system one is kept in notes.ini with a $ before its name.
    public static String NgetEnvironmentString(Object self, String name, boolean system) throws Exception {
        return ini().getOrDefault((system ? "" : "$") + name, "");
    }

    // a number when the value is one, else its text; null when it is not set
    public static Object NgetEnvironmentValue(Object self, String name, boolean system) throws Exception {
        String value = ini().get((system ? "" : "$") + name);
        try {
            return value == null ? null : (Object) Double.valueOf(value);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    // A whole number is kept without a fraction, a DateTime as the text of its value.
    public static void NsetEnvironmentVar(Object self, String name, Object value, boolean system) throws Exception {
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue()))
            value = ((Number) value).longValue();
        else if (value instanceof lotus.domino.DateTime)
            value = DateTime.of(value);
        setIni((system ? "" : "$") + name, String.valueOf(value));
    }

    // notes.ini in the data folder: name=value lines, names without regard to case
    private static synchronized Map<String, String> ini() throws NotesException {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        File f = new File(Host.data(), "notes.ini");
        try {
            if (f.exists())
                for (String line : Files.readAllLines(f.toPath()))
                    if (line.indexOf('=') > 0)
                        m.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot read " + f + ": " + e);
        }
        return m;
    }

    public static synchronized void setIni(String name, String value) throws NotesException {
        File f = new File(Host.data(), "notes.ini");
        try {
            List<String> lines = f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<>();
            lines.removeIf(l -> l.regionMatches(true, 0, name + "=", 0, name.length() + 1));
            lines.add(name + "=" + value);
            f.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(f.toPath(), lines);
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot write " + f + ": " + e);
        }
    }

    // a random salt and the SHA-256 digest of the salt and the password, both in base64: salt$digest
    public static String NhashPassword(Object self, String password) throws Exception {
        if (password == null)
            throw new NotesException(4406, "Missing password");
        byte[] salt = new byte[12];
        new SecureRandom().nextBytes(salt);
        return hash(salt, password);
    }

    public static boolean NverifyPassword(Object self, String password, String hash) throws Exception {
        if (password == null || hash == null)
            throw new NotesException(4406, "Missing password or hash");
        return verify(password, hash);
    }

    // false for a text that is no such hash
    private static boolean verify(String password, String hash) throws NotesException {
        int i = hash.indexOf('$');
        try {
            // Only the salt$digest form made by hash verifies. A hash with no '$' before base64
            // text, such as an HTTPPassword that Domino itself hashed, gives false here, where
            // Domino would check it against the password.
            return i > 0 && hash(Base64.getDecoder().decode(hash.substring(0, i)), password).equals(hash);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String hash(byte[] salt, String password) throws NotesException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            return Base64.getEncoder().encodeToString(salt) + "$"
                    + Base64.getEncoder().encodeToString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new NotesException(4000, e.toString());
        }
    }

    // A notes URL: notes://server/database/view/document (anything after ? left out), the
    // database a path or a replica id, the view a name or UNID, the document a UNID; the view
    // may be left out or be 0 before a document.
    public static int Nresolve(Object self, String url) throws Exception {
        String[] parts = url.replaceFirst("\\?.*", "").split("/");
        if (parts.length < 4 || !parts[0].equalsIgnoreCase("notes:"))
            throw new NotesException(4282, "Invalid URL: " + url);
        int db = Database.newHandle(Host.handleOf(self), parts[2], "", null);
        String name = URLDecoder.decode(parts[3], "UTF-8");
        if (!(name.matches("\\p{XDigit}{16}") ? Database.NopenByReplicaID(db, parts[2], name)
                : Database.NopenWithFailover(db, parts[2], name)))
            throw new NotesException(4060, "Cannot open the database of " + url);
        if (parts.length == 4)
            return db;
        Db d = Database.db(db);
        Note n = d.byUnid(parts[parts.length - 1]);
        if (n == null && parts.length == 5)
            n = View.find(d, URLDecoder.decode(parts[4], "UTF-8"));
        if (n == null)
            throw new NotesException(4091, "Cannot find " + url);
        return n.noteClass.equals("view") ? View.newHandle(db, n) : Document.handle(db, n);
    }

    // Registration and the administration process

    public static int NcreateRegistration(Object self) throws Exception {
        return Registration.newHandle(Host.handleOf(self));
    }

    public static int NcreateAdministrationProcess(Object self, String server) throws Exception {
        return AdministrationProcess.newHandle(Host.handleOf(self), server);
    }

    // Rich text styles, colours, streams and DXL

    public static int NcreateRTStyle(Object self) throws Exception {
        return RichTextStyle.newHandle(Host.handleOf(self), Map.of());
    }

    public static int NcreateRTPStyle(Object self) throws Exception {
        return RichTextParagraphStyle.newHandle(Host.handleOf(self));
    }

    // black
    public static int NcreateColorObject(Object self) throws Exception {
        return ColorObject.newHandle(Host.handleOf(self), "0,0,0");
    }

    public static int NcreateSessionStream(Object self) throws Exception {
        return Host.add(79, Host.handleOf(self), new Stream());
    }

    public static int NcreateDxlExporter(Object self) throws Exception {
        return DxlExporter.newHandle(Host.handleOf(self));
    }

    public static int NcreateDxlImporter(Object self) throws Exception {
        return DxlImporter.newHandle(Host.handleOf(self));
    }

    // With the system property standin.server set, this process is that server (as for the add-ins,
    // standin.notes.addins.JavaServerSession): a session is on the server, and its user is the
    // server, in canonical form.
    private static void onServer(Handle h) {
        String server = System.getProperty("standin.server");
        if (server == null)
            return;
        h.props.put(1190, new Name(server).get(2200));
        h.props.put(1201, new Name(server).get(2202));
    }

    // The calls of logs, newsletters, the server's console, URLs and free time.

    public static int NcreateLog(Object self, String program) throws Exception {
        return Log.newHandle(Host.handleOf(self), program);
    }

    public static int NcreateNewsletter(Object self, Object collection) throws Exception {
        return Newsletter.newHandle(Host.handleOf(self), collection);
    }

    // The server stand-in's own answer to the command; the stand-in runs no other server.
    public static String NsendConsoleCommand(Object self, String server, String command) throws Exception {
        return standin.server.Server.answer(command);
    }

    // the session's user (as a Name handle), and with groups the groups of the address books that
    // have the user as a member
    private Object names(boolean groups) throws NotesException {
        String user = Form.user(handle);
        List<String> names = new ArrayList<>(List.of(user));
        for (String book : groups ? books() : new ArrayList<String>())
            for (Note n : Db.open(book).documents())
                if (n.text("Form").equals("Group") && n.item("Members") != null)
                    for (Object m : n.item("Members").values)
                        if (ACL.canonical((String) m).equalsIgnoreCase(ACL.canonical(user)))
                            names.add(n.text("ListName"));
        int[] handles = new int[names.size()];
        for (int i = 0; i < handles.length; i++)
            handles[i] = Host.add(19, handle, new Name(names.get(i)));
        return handles;
    }

    // the URLs of this process, which runs no server: its host name
    public static String NGetNotesUrl(Object self) throws Exception {
        return "notes:///";
    }

    public static String NGetHttpUrl(Object self) throws Exception {
        return "http://" + java.net.InetAddress.getLocalHost().getHostName() + "/";
    }

    // The free times of at least duration minutes within the range for all the people named (a
    // name or a Vector of names): the times outside their calendar entries, the documents of Form
    // "Appointment" with StartDateTime and EndDateTime in each one's mail file (see Mail); only
    // the first of them when firstFit is set. None gives null.
    public static int[] NfreeTimeSearch(Object self, Object range, int duration, Object names, boolean firstFit)
            throws Exception {
        int session = Host.handleOf(self);
        Props r = (Props) Host.get(Host.handleOf(range)).obj;
        long from = DateTime.of((Integer) r.get(1690)).moment().toEpochSecond();
        long to = DateTime.of((Integer) r.get(1691)).moment().toEpochSecond();
        List<long[]> busy = new ArrayList<>();
        for (Object name : names instanceof Vector ? (Vector) names : List.of(String.valueOf(names))) {
            String path = Mail.file(String.valueOf(name));
            Db mail = path == null ? null : Db.open(path);
            for (Note n : mail == null ? new ArrayList<Note>() : mail.documents())
                if (n.text("Form").equals("Appointment") && !n.text("StartDateTime").isEmpty()
                        && !n.text("EndDateTime").isEmpty())
                    busy.add(new long[] { standin.store.When.parse(n.text("StartDateTime")).moment().toEpochSecond(),
                            standin.store.When.parse(n.text("EndDateTime")).moment().toEpochSecond() });
        }
        busy.sort((a, b) -> Long.compare(a[0], b[0]));
        busy.add(new long[] { to, to });
        List<Integer> free = new ArrayList<>();
        long start = from;
        for (long[] b : busy) {
            long end = Math.min(b[0], to);
            if (end - start >= duration * 60L && (free.isEmpty() || !firstFit)) {
                int h = Host.add(22, session, new DateRange(session));
                ((Props) Host.get(h).obj).set(1690, DateTime.newHandle(session, new standin.store.When(
                        java.time.OffsetDateTime.ofInstant(java.time.Instant.ofEpochSecond(start), java.time.ZoneId.systemDefault()))));
                ((Props) Host.get(h).obj).set(1691, DateTime.newHandle(session, new standin.store.When(
                        java.time.OffsetDateTime.ofInstant(java.time.Instant.ofEpochSecond(end), java.time.ZoneId.systemDefault()))));
                free.add(h);
            }
            start = Math.max(start, b[1]);
        }
        return free.isEmpty() ? null : free.stream().mapToInt(Integer::intValue).toArray();
    }

    // A user's policy settings of a kind (flags) are the address book's document of Form
    // "Settings" whose Type is that kind and whose Members name the user (or *); none gives 0.
    // The caller passes the user second; the last name, when given, is the user instead.
    public static int NgetUserPolicySettings(Object self, String server, String user, int flags, String os,
            String userName) throws Exception {
        String who = userName != null ? userName : user;
        for (String book : books())
            for (Note n : Db.open(book).documents())
                if (n.text("Form").equals("Settings") && n.item("Type") != null
                        && String.valueOf(n.item("Type").values.get(0)).matches(flags + "(\\.0)?") && n.item("Members") != null)
                    for (Object m : n.item("Members").values)
                        if (m.equals("*") || ACL.canonical((String) m).equalsIgnoreCase(ACL.canonical(who)))
                            return Document.handle(Database.newHandle(Host.handleOf(self), "", book, Db.open(book)), n);
        return 0;
    }
}
