// Stand-in for the host's native libraries (see the README, "Stand-ins"): a database, kept as one XML file in
// the data folder (Host.data()), written again whenever one of its notes is saved and read again when
// the file changed since it was read or written (by hand or by another process). A user may write
// such a file by hand:
//   <database title="..." replicaid="16 hex digits" created="ms" nextid="n">
//     <note id="n" unid="32 hex digits" class="document" created="ms" modified="ms" [parent="unid"]
//           [deleted="1"]>
//       <item name="Form" type="1" flags="summary names ..."> <v>Memo</v> ... </item>
//     </note>
//   </database>
// An item's type is a constant of lotus.domino.Item; dates are the text of a standin.store.When;
// custom data is base64 with the attribute class. A value holding a character that XML cannot
// carry (NUL, U+FFFE, U+FFFF, a lone surrogate) is base64 of its UTF-16 with the attribute utf16="1".
// A rich text item (type 7) holds its elements in order instead of <v>, each an element of its kind
// (see standin.store.Rich): <text>Hello</text> <newline/> <style bold="1"/> <table rows="2" cols="2"/>
// <cell/> ... <tableend/> <file name="a.txt" source="/tmp/a.txt">base64</file> ...
// A MIME item (type 25) holds the text of its top entity, headers and all, as its one <v>.
// The stand-in's DXL (DxlExporter, DxlImporter) and Document.generateXML are this format too.
// A note may hold several items of one name. A removed note stays as a deletion stub (deleted="1"),
// which replication passes on (Database). Besides documents (class "document") and views, a
// database keeps these notes, each described in the stand-in file named: "profile" (Database),
// "acl" (ACL), "form" and "subform" (Form; locks, the item $Writers, too), "folder" (View),
// "outline" (Outline), "replication" (Replication) and "icon" (the database's options, Database).
// Its full-text index is a file next to it (FT); mail goes to mail.box (Mail).
// Agents are notes of class "agent" (standin.AgentManager).
// The message-tracking store (mtstore.nsf, read by standin.notes.apps.*) holds one document for each
// message as one server handled it for one recipient: Form MessageRecord, Server, MessageID,
// Originator, Recipient, Subject, Size (number), ArrivalTime and DeliveryTime (dates),
// DeliveryStatus (a number: one bit of lotus.notes.apps.wmsgtrc.DispositionStatus, 4 delivered,
// 16 transferred to NextServer, ...), PreviousServer and NextServer ("" where the message came in
// or stayed), NonDeliveryReason, Info, MessageType (a MsgTrackResponseEntry flag, 2 a memo when
// it is missing) and MailboxStatus (0 to 3).
package standin.store;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import lotus.domino.NotesException;
import standin.Host;

public class Db {

    // the open databases by their files, so that every handle on one file sees the same notes
    private static final Map<File, Db> open = new HashMap<>();

    public final File file;
    // the path relative to the data folder, with '/' between folders
    public final String path;
    public String title = "", replicaId, templateName = "", designTemplateName = "", categories = "";
    public long created;
    private int nextId = 1;
    private final Map<Integer, Note> notes = new LinkedHashMap<>();
    // the time and length of the file when it was last read or written
    private long stamp, length;

    private Db(String path) {
        this.path = path.replace('\\', '/');
        this.file = new File(Host.data(), this.path);
    }

    // the database of the file at path in the data folder, null when there is no such file
    public static synchronized Db open(String path) throws NotesException {
        Db db = open.get(new File(Host.data(), path).getAbsoluteFile());
        if (db != null && db.file.exists()) {
            db.fresh();
            return db;
        }
        db = new Db(path);
        if (!db.file.exists())
            return null;
        db.load();
        open.put(db.file.getAbsoluteFile(), db);
        return db;
    }

    // a new, empty database file at path
    public static synchronized Db create(String path) throws NotesException {
        Db db = new Db(path);
        if (db.file.exists())
            throw new NotesException(4005, "Database " + path + " already exists");
        db.created = System.currentTimeMillis();
        db.replicaId = hex(16);
        db.save();
        open.put(db.file.getAbsoluteFile(), db);
        return db;
    }

    public static synchronized void remove(Db db) {
        open.remove(db.file.getAbsoluteFile());
        db.file.delete();
    }

    // the paths of all database and template files in the data folder
    public static List<String> list() {
        List<String> l = new ArrayList<>();
        list(Host.data(), "", l);
        return l;
    }

    private static void list(File dir, String prefix, List<String> l) {
        String[] names = dir.list();
        if (names == null)
            return;
        java.util.Arrays.sort(names);
        for (String n : names) {
            File f = new File(dir, n);
            if (f.isDirectory())
                list(f, prefix + n + "/", l);
            else if (n.endsWith(".nsf") || n.endsWith(".ntf"))
                l.add(prefix + n);
        }
    }

    public static String hex(int digits) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, digits).toUpperCase();
    }

    public List<Note> notes() {
        return notes(false);
    }

    // the notes, and the deletion stubs too when stubs is set
    public synchronized List<Note> notes(boolean stubs) {
        fresh();
        List<Note> l = new ArrayList<>();
        for (Note n : notes.values())
            if (stubs || !n.deleted)
                l.add(n);
        return l;
    }

    // Reads the file again when it changed since it was read or written; a file that cannot be read
    // is read at a later call.
    public synchronized void fresh() {
        if (file.isFile() && (file.lastModified() != stamp || file.length() != length))
            try {
                load();
            } catch (NotesException e) {
                // read again later
            }
    }

    // the saved documents, without design notes
    public List<Note> documents() {
        List<Note> l = new ArrayList<>();
        for (Note n : notes())
            if (n.noteClass.equals("document"))
                l.add(n);
        return l;
    }

    public synchronized Note byId(int id) {
        fresh();
        Note n = notes.get(id);
        return n == null || n.deleted ? null : n;
    }

    public synchronized Note byUnid(String unid) {
        for (Note n : notes())
            if (n.unid.equalsIgnoreCase(unid))
                return n;
        return null;
    }

    // a new note that belongs to this database once it is saved
    public Note newNote(String noteClass) {
        Note n = new Note(this);
        n.noteClass = noteClass;
        n.unid = hex(32);
        n.created = n.modified = System.currentTimeMillis();
        return n;
    }

    // saves the note into this database and writes the file
    public synchronized void save(Note n) throws NotesException {
        fresh();
        if (n.id == 0)
            n.id = nextId++ * 4;
        n.modified = System.currentTimeMillis();
        notes.put(n.id, n);
        save();
    }

    // keeps the note as a deletion stub, changed now
    public synchronized void delete(Note n) throws NotesException {
        fresh();
        n.deleted = true;
        n.modified = System.currentTimeMillis();
        notes.put(n.id, n);
        save();
    }

    public synchronized void save() throws NotesException {
        File temp = null;
        try {
            Document x = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // XML 1.1, which can hold any control character of a value but NUL (see element)
            x.setXmlVersion("1.1");
            Element root = x.createElement("database");
            x.appendChild(root);
            root.setAttribute("title", title);
            root.setAttribute("replicaid", replicaId);
            root.setAttribute("created", String.valueOf(created));
            root.setAttribute("nextid", String.valueOf(nextId));
            root.setAttribute("template", templateName);
            root.setAttribute("designtemplate", designTemplateName);
            root.setAttribute("categories", categories);
            for (Note n : notes.values())
                root.appendChild(element(x, n));
            file.getAbsoluteFile().getParentFile().mkdirs();
            // written beside the file and read back before it takes the file's place: a reader sees the
            // old file or the new, and a name that XML cannot carry fails the save
            temp = File.createTempFile(file.getName(), ".tmp", file.getAbsoluteFile().getParentFile());
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(x), new StreamResult(temp));
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(temp);
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            stamp = file.lastModified();
            length = file.length();
        } catch (Exception e) {
            if (temp != null)
                temp.delete();
            throw new NotesException(4000, "Cannot write " + file + ": " + e);
        }
    }

    // the element of note n in the XML document x
    public static Element element(Document x, Note n) {
        Element ne = x.createElement("note");
        ne.setAttribute("id", String.valueOf(n.id));
        ne.setAttribute("unid", n.unid);
        ne.setAttribute("class", n.noteClass);
        ne.setAttribute("created", String.valueOf(n.created));
        ne.setAttribute("modified", String.valueOf(n.modified));
        if (n.parent != null)
            ne.setAttribute("parent", n.parent);
        if (n.deleted)
            ne.setAttribute("deleted", "1");
        for (Item i : n.items()) {
            Element ie = x.createElement("item");
            ne.appendChild(ie);
            ie.setAttribute("name", i.name);
            ie.setAttribute("type", String.valueOf(i.type));
            ie.setAttribute("flags", flags(i));
            if (i.dataClass != null)
                ie.setAttribute("class", i.dataClass);
            for (Object v : i.values) {
                Element ve = x.createElement(v instanceof Rich ? ((Rich) v).kind : "v");
                ie.appendChild(ve);
                if (v instanceof Rich)
                    for (Map.Entry<String, String> a : ((Rich) v).attributes.entrySet())
                        ve.setAttribute(a.getKey(), a.getValue());
                String s = v instanceof Rich ? ((Rich) v).text
                        : v instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) v)
                        : v instanceof Double ? number((Double) v) : String.valueOf(v);
                if (!s.codePoints().allMatch(c -> c > 0 && c < 0xD800 || c > 0xDFFF && c < 0xFFFE
                        || c > 0xFFFF)) {
                    ByteBuffer b = ByteBuffer.allocate(s.length() * 2);
                    b.asCharBuffer().put(s);
                    s = Base64.getEncoder().encodeToString(b.array());
                    ve.setAttribute("utf16", "1");
                }
                ve.setTextContent(s);
            }
        }
        return ne;
    }

    private void load() throws NotesException {
        try {
            long at = file.lastModified(), size = file.length();
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            notes.clear();
            title = root.getAttribute("title");
            String id = root.getAttribute("replicaid");
            replicaId = !id.isEmpty() ? id : replicaId != null ? replicaId : hex(16);
            created = lng(root.getAttribute("created"));
            templateName = root.getAttribute("template");
            designTemplateName = root.getAttribute("designtemplate");
            categories = root.getAttribute("categories");
            nextId = (int) Math.max(1, lng(root.getAttribute("nextid")));
            NodeList nl = root.getElementsByTagName("note");
            for (int k = 0; k < nl.getLength(); k++) {
                Note n = note((Element) nl.item(k));
                notes.put(n.id, n);
            }
            stamp = at;
            length = size;
        } catch (IOException | RuntimeException | javax.xml.parsers.ParserConfigurationException
                | org.xml.sax.SAXException e) {
            throw new NotesException(4000, "Cannot read " + file + ": " + e);
        }
    }

    // the note of element ne of a database file, its id one of this database
    public Note note(Element ne) {
        Note n = new Note(this);
        n.id = (int) lng(ne.getAttribute("id"));
        if (n.id == 0)
            n.id = nextId++ * 4;
        nextId = Math.max(nextId, n.id / 4 + 1);
        n.unid = ne.getAttribute("unid").isEmpty() ? hex(32) : ne.getAttribute("unid");
        if (!ne.getAttribute("class").isEmpty())
            n.noteClass = ne.getAttribute("class");
        n.created = lng(ne.getAttribute("created"));
        n.modified = lng(ne.getAttribute("modified"));
        if (ne.hasAttribute("parent"))
            n.parent = ne.getAttribute("parent");
        n.deleted = ne.getAttribute("deleted").equals("1");
        NodeList il = ne.getElementsByTagName("item");
        for (int j = 0; j < il.getLength(); j++) {
            Element ie = (Element) il.item(j);
            String t = ie.getAttribute("type");
            Item i = new Item(ie.getAttribute("name"), t.isEmpty() ? lotus.domino.Item.TEXT : Integer.parseInt(t));
            if (ie.hasAttribute("class"))
                i.dataClass = ie.getAttribute("class");
            if (ie.hasAttribute("flags"))
                flags(i, ie.getAttribute("flags"));
            NodeList vl = ie.getChildNodes();
            for (int m = 0; m < vl.getLength(); m++) {
                if (!(vl.item(m) instanceof Element))
                    continue;
                String v = text((Element) vl.item(m));
                i.values.add(i.type == lotus.domino.Item.NUMBERS ? (Object) Double.valueOf(v)
                        : i.type == Item.USERDATA ? Base64.getDecoder().decode(v.trim())
                        : i.type == lotus.domino.Item.RICHTEXT ? rich((Element) vl.item(m))
                        : i.type == Item.MIME ? Mime.parse(v) : v);
            }
            n.add(i);
        }
        return n;
    }

    private static Rich rich(Element e) {
        Rich r = new Rich(e.getTagName());
        for (int k = 0; k < e.getAttributes().getLength(); k++)
            r.attributes.put(e.getAttributes().item(k).getNodeName(), e.getAttributes().item(k).getNodeValue());
        r.attributes.remove("utf16");
        r.text = text(e);
        return r;
    }

    // the value of element e as element() wrote it
    private static String text(Element e) {
        return e.hasAttribute("utf16")
                ? ByteBuffer.wrap(Base64.getDecoder().decode(e.getTextContent().trim())).asCharBuffer().toString()
                : e.getTextContent();
    }

    private static long lng(String s) {
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    private static String number(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e18 ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String flags(Item i) {
        return ((i.summary ? " summary" : "") + (i.names ? " names" : "") + (i.readers ? " readers" : "")
                + (i.authors ? " authors" : "") + (i.isProtected ? " protected" : "")
                + (i.encrypted ? " encrypted" : "") + (i.signed ? " signed" : "")).trim();
    }

    private static void flags(Item i, String f) {
        f = " " + f + " ";
        i.summary = f.contains(" summary ");
        i.names = f.contains(" names ");
        i.readers = f.contains(" readers ");
        i.authors = f.contains(" authors ");
        i.isProtected = f.contains(" protected ");
        i.encrypted = f.contains(" encrypted ");
        i.signed = f.contains(" signed ");
    }
}
