// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Registration. The handle's object is a Registration of this class, below the
// session; its settings are kept by property id (texts "", numbers 0, flags false until set, but
// UpdateAddressBook, which is true). Registration writes documents into the address book (the
// first database that NAMES in notes.ini lists, names.nsf by default, made when it is missing) and
// ID files. An ID file is a properties file of the stand-in's own (Type user, server or certifier;
// Name; Password, a Session.hashPassword hash, absent for none; Certified; Expiration;
// CrossCertifiedBy); a relative path is one in the data folder. Only the local data folder is
// served: a server named in a call is not supported.
package standin.domino.local;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Handle;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;

/**
 * An ID file here holds no keys and is not encrypted, unlike the host's ID files. Certifying,
 * cross certifying and recertifying only change the properties text and the address book, and sign
 * nothing. A user or server ID made by registration never gets a Password entry; only
 * registerNewCertifier adds one, from the password it is given.
 */
public class Registration implements Props {

    private static final int[] TEXTS = { 1470, 1474, 1475, 1476, 3631, 3632, 3636, 3638, 3639, 3641, 3647, 3648 };
    private static final int[] NUMBERS = { 1471, 1472, 1477, 3637, 3640, 3642, 3643, 3649, 3650 };
    private static final int[] FLAGS = { 1473, 1478, 1480, 3630, 3634, 3644, 3646, 3652, 3665, 3666 };
    private static final int[] LISTS = { 2141, 2142, 3635, 3645 };

    // the lists, which are set as Vectors and read as arrays
    private final Map<Integer, String[]> lists = new HashMap<>();

    // a new Registration (type 17) below the session with handle session
    static int newHandle(int session) throws NotesException {
        int h = Host.add(17, session, new Registration());
        Map<Integer, Object> props = Host.get(h).props;
        for (int id : TEXTS)
            props.put(id, "");
        for (int id : NUMBERS)
            props.put(id, 0);
        for (int id : FLAGS)
            props.put(id, false);
        props.put(1479, true);
        return h;
    }

    public Object get(int id) {
        for (int l : LISTS)
            if (l == id)
                return lists.getOrDefault(id, new String[0]);
        return NONE;
    }

    public boolean set(int id, Object value) {
        for (int l : LISTS)
            if (l == id)
                lists.put(id, value == null ? new String[0] : ((Vector<?>) value).toArray(new String[0]));
        return lists.containsKey(id);
    }

    public static boolean NregisterNewUser(Object self, String registrationServer, String certifierIdFile,
            String certifierPassword, String lastName, String firstName, String middleInitial, String orgUnit,
            String mailServer, String mailFile, String location, String comment, String altName,
            String altNameLanguage) throws Exception {
        Handle h = here(self, registrationServer);
        if (lastName == null || lastName.isEmpty())
            throw new NotesException(4000, "Registration needs the user's last name");
        Properties certifier = certifier(h, certifierIdFile, certifierPassword);
        String common = String.join(" ", nonEmpty(firstName, middleInitial, lastName));
        String name = name(common, orgUnit != null ? orgUnit : (String) h.props.get(1476), certifier);
        String shortName = (String) h.props.get(3632);
        if (shortName.isEmpty())
            shortName = ((firstName == null || firstName.isEmpty() ? "" : firstName.substring(0, 1)) + lastName)
                    .toLowerCase().replace(" ", "");
        Properties id = newId(h, "user", name, shortName + ".id");
        if ((Boolean) h.props.get(1478) && mailFile != null && Db.open(mailFile) == null)
            Db.create(mailFile).title = common;
        if (!(Boolean) h.props.get(1479))
            return true;
        Note n = add(null, "Person", "FullName", altName == null ? name : vector(name, altName), "LastName", lastName,
                "FirstName", firstName, "MiddleInitial", middleInitial, "ShortName", shortName, "MailServer",
                mailServer, "MailFile", mailFile, "Location", location, "Comment", comment, "AltFullName", altName,
                "AltFullNameLanguage", altNameLanguage, "InternetAddress", h.props.get(3638));
        if ((Boolean) h.props.get(1480)) {
            n.putText("$IDFile", text(id));
            n.db.save(n);
        }
        return true;
    }

    public static boolean NregisterNewServer(Object self, String serverName, String certifierIdFile,
            String certifierPassword, String orgUnit, String location, String comment, String domainName,
            String adminName, String serverFile, String altName) throws Exception {
        Handle h = here(self, null);
        Properties certifier = certifier(h, certifierIdFile, certifierPassword);
        String name = name(serverName, orgUnit != null ? orgUnit : (String) h.props.get(1476), certifier);
        newId(h, "server", name, serverFile != null ? serverFile : serverName.toLowerCase().replace(" ", "") + ".id");
        if ((Boolean) h.props.get(1479))
            add(null, "Server", "ServerName", name, "Domain", domainName, "Location", location, "Comment", comment,
                    "Administrator", adminName, "AltName", altName);
        return true;
    }

    // A certifier of its own organization, "O=" before a name given without one, in a new ID file.
    public static boolean NregisterNewCertifier(Object self, String certifierName, String certifierIdFile,
            String password, String comment) throws Exception {
        Handle h = here(self, null);
        String name = certifierName.contains("=") ? certifierName : "O=" + certifierName;
        Properties id = newId(h, "certifier", name, certifierIdFile);
        if (password != null)
            id.setProperty("Password", Session.NhashPassword(null, password));
        write(file(certifierIdFile), id);
        if ((Boolean) h.props.get(1479))
            add(null, "Certifier", "CertifierName", name, "Comment", comment);
        return true;
    }

    // A user that is not in the address book yet (by its full name); false for one that is.
    public static boolean NaddUserToAddressBook(Object self, String addressBookFile, String userName,
            String firstName, String lastName, String mailServer, String mailFile, String orgUnit, String location,
            String comment, String phone, String internetAddress) throws Exception {
        here(self, null);
        if (person(userName) != null)
            return false;
        add(addressBookFile, "Person", "FullName", userName, "FirstName", firstName, "LastName", lastName,
                "MailServer", mailServer, "MailFile", mailFile, "OrgUnit", orgUnit, "Location", location,
                "Comment", comment, "OfficePhoneNumber", phone, "InternetAddress", internetAddress);
        return true;
    }

    public static boolean NaddServerToAddressBook(Object self, String addressBookFile, String serverName,
            String domainName, String orgUnit, String location, String comment, String phone,
            String internetAddress, String adminName) throws Exception {
        here(self, null);
        add(addressBookFile, "Server", "ServerName", serverName, "Domain", domainName, "OrgUnit", orgUnit,
                "Location", location, "Comment", comment, "OfficePhoneNumber", phone, "InternetAddress",
                internetAddress, "Administrator", adminName);
        return true;
    }

    // Without a name, the certifier of the registration's certifier ID file.
    public static boolean NaddCertifierToAddressBook(Object self, String addressBookFile, String certifierName,
            String comment, String location) throws Exception {
        Handle h = here(self, null);
        if (certifierName == null)
            certifierName = read((String) h.props.get(1474), null, "certifier").getProperty("Name");
        add(addressBookFile, "Certifier", "CertifierName", certifierName, "Comment", comment, "Location", location);
        return true;
    }

    // The ID file, opened with its password, gets a cross certificate of the registration's certifier,
    // kept in the address book. The API passes no password of that certifier, so none is asked for
    // (nor by recertify).
    public static boolean NcrossCertify(Object self, String idFile, String server, String password) throws Exception {
        Handle h = here(self, server);
        Properties id = read(idFile, password == null ? "" : password, null);
        String issuer = read((String) h.props.get(1474), null, "certifier").getProperty("Name");
        id.setProperty("CrossCertifiedBy", issuer);
        write(file(idFile), id);
        add(null, "CrossCertificate", "IssuedBy", issuer, "IssuedTo", id.getProperty("Name"));
        return true;
    }

    // The registration's certifier, which must be the one of the ID, certifies it again.
    public static boolean Nrecertify(Object self, String idFile, String server, String password) throws Exception {
        Handle h = here(self, server);
        Properties id = read(idFile, password == null ? "" : password, null);
        String issuer = read((String) h.props.get(1474), null, "certifier").getProperty("Name");
        if (!id.getProperty("Name").toLowerCase().endsWith("/" + issuer.toLowerCase()))
            throw new NotesException(4000, id.getProperty("Name") + " is not certified by " + issuer);
        certify(h, id);
        write(file(idFile), id);
        return true;
    }

    // The session's user becomes the one of the ID.
    public static String NswitchToID(Object self, String idFile, String password) throws Exception {
        Handle session = Host.get(Host.get(Host.handleOf(self)).parent);
        String name = read(idFile, password == null ? "" : password, null).getProperty("Name");
        session.props.put(1190, name);
        session.props.put(1201, new Name(name).get(2202));
        return name;
    }

    // The ID that registration kept in the user's Person document, written to idFile.
    public static void NgetIDFromServer(Object self, String userName, String idFile, boolean overwrite)
            throws Exception {
        here(self, null);
        String id = personOf(userName).text("$IDFile");
        if (id.isEmpty())
            throw new NotesException(4000, "The server keeps no ID of " + userName);
        File f = file(idFile);
        if (f.exists() && !overwrite)
            throw new NotesException(4000, "The ID file " + f + " exists already");
        write(f, parse(id));
    }

    public static void NdeleteIDOnServer(Object self, String userName, boolean deleteMailFile) throws Exception {
        here(self, null);
        Note n = personOf(userName);
        if (n.remove("$IDFile") == null)
            throw new NotesException(4000, "The server keeps no ID of " + userName);
        n.db.save(n);
        Db mail = deleteMailFile && !n.text("MailFile").isEmpty() ? Db.open(n.text("MailFile")) : null;
        if (mail != null)
            Db.remove(mail);
    }

    public static void NaddUserProfile(Object self, String userName, String profileName) throws Exception {
        here(self, null);
        Note n = personOf(userName);
        n.putText("Profiles", profileName);
        n.db.save(n);
    }

    // The certifier is the name of the user's full name without its common name.
    public static void NgetUserInfo(Object self, String userName, StringBuffer mailFile, StringBuffer mailServer,
            StringBuffer certifierName, StringBuffer location, Vector altNames) throws Exception {
        here(self, null);
        Note n = personOf(userName);
        String name = n.text("FullName");
        mailFile.append(n.text("MailFile"));
        mailServer.append(n.text("MailServer"));
        certifierName.append(name.contains("/") ? name.substring(name.indexOf('/') + 1) : "");
        location.append(n.text("Location"));
        Item alt = n.item("AltFullName");
        if (alt != null)
            altNames.addAll(alt.values);
    }

    // the handle of the registration; a named server is not supported
    private static Handle here(Object self, String server) throws Exception {
        if (!Session.local(server))
            throw new NotesException(4395, "not supported by the stand-in: registration on server " + server);
        return Host.get(Host.handleOf(self));
    }

    // the certifier ID file (the registration's when none is given), opened with its password
    private static Properties certifier(Handle h, String file, String password) throws Exception {
        return read(file != null ? file : (String) h.props.get(1474), password == null ? "" : password, "certifier");
    }

    // the canonical name of a common name below the organizational unit (if any) and the certifier
    private static String name(String common, String orgUnit, Properties certifier) {
        return "CN=" + common + (orgUnit == null || orgUnit.isEmpty() ? "" : "/OU=" + orgUnit) + "/"
                + certifier.getProperty("Name");
    }

    // a new ID of the type and name, written to the file unless the registration makes none
    private static Properties newId(Handle h, String type, String name, String path) throws Exception {
        File f = file(path);
        if (f.exists())
            throw new NotesException(4000, "The ID file " + f + " exists already");
        Properties id = new Properties();
        id.setProperty("Type", type);
        id.setProperty("Name", name);
        certify(h, id);
        if (!type.equals("user") || !(Boolean) h.props.get(3652))
            write(f, id);
        return id;
    }

    // certified today, until the registration's expiration when it has one
    private static void certify(Handle h, Properties id) throws Exception {
        id.setProperty("Certified", LocalDate.now().toString());
        id.remove("Expiration");
        if ((Integer) h.props.get(1471) != 0)
            id.setProperty("Expiration", DateTime.of(h.props.get(1471)).toString());
    }

    private static File file(String path) throws NotesException {
        if (path == null || path.isEmpty())
            throw new NotesException(4000, "No ID file given");
        File f = new File(path);
        return f.isAbsolute() ? f : new File(Host.data(), path);
    }

    // The ID file, of the type when one is given; the password must open one that has a password
    // (null where only the name of the registration's certifier is read).
    static Properties read(String path, String password, String type) throws Exception {
        File f = file(path);
        Properties id;
        try {
            id = parse(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot read the ID file " + f + ": " + e);
        }
        if (type != null && !type.equals(id.getProperty("Type")))
            throw new NotesException(4000, f + " is no " + type + " ID file");
        String hash = id.getProperty("Password");
        if (password != null && hash != null && !Session.NverifyPassword(null, password, hash))
            throw new NotesException(4172, "Wrong password for " + f);
        return id;
    }

    private static Properties parse(String text) throws IOException {
        Properties id = new Properties();
        id.load(new StringReader(text));
        return id;
    }

    private static String text(Properties id) throws IOException {
        StringWriter w = new StringWriter();
        id.store(w, "ID file of the stand-in");
        return w.toString();
    }

    private static void write(File f, Properties id) throws NotesException {
        try {
            f.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(f.toPath(), text(id).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot write the ID file " + f + ": " + e);
        }
    }

    // A new document of the form in the address book file (the first address book when none is
    // given), with the items of the names and values that are not null, saved.
    private static Note add(String file, String form, Object... items) throws Exception {
        if (file == null || file.isEmpty())
            file = books()[0];
        Db book = Db.open(file);
        if (book == null)
            book = Db.create(file);
        Note n = book.newNote("document");
        n.putText("Form", form);
        n.putText("Type", form);
        for (int i = 0; i < items.length; i += 2)
            if (items[i + 1] != null)
                n.put(Document.item((String) items[i], items[i + 1]));
        book.save(n);
        return n;
    }

    private static String[] books() throws Exception {
        String names = Session.NgetEnvironmentString(null, "NAMES", true);
        return (names.isEmpty() ? "names.nsf" : names).split("\\s*,\\s*");
    }

    // the Person document of a user, named by one of its FullName values or their common names,
    // in the address books; null for none
    static Note person(String user) throws Exception {
        for (String file : books()) {
            Db book = Db.open(file);
            for (Note n : book == null ? List.<Note>of() : book.documents()) {
                Item names = n.item("FullName");
                if (n.text("Form").equals("Person") && names != null)
                    for (Object name : names.values)
                        if (ACL.canonical(user).equalsIgnoreCase(ACL.canonical((String) name))
                                || user.equalsIgnoreCase((String) new Name((String) name).get(2202)))
                            return n;
            }
        }
        return null;
    }

    private static Note personOf(String user) throws Exception {
        Note n = person(user);
        if (n == null)
            throw new NotesException(4000, "No Person document of " + user + " in the address books");
        return n;
    }

    private static String[] nonEmpty(String... parts) {
        return java.util.Arrays.stream(parts).filter(p -> p != null && !p.isEmpty()).toArray(String[]::new);
    }

    private static Vector<String> vector(String... values) {
        return new Vector<>(java.util.Arrays.asList(values));
    }
}
