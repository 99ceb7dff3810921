// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Document. The handle's object is a Document of this class, whose parent is the
// handle of the database. It holds its own copy of the note (a standin.store.Note), which the calls
// change and save writes into the database, and it works out the properties from that copy. Of
// several items of one name (appendItemValue) the calls that read an item's values read the first.
package standin.domino.local;

import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import standin.Handle;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;
import standin.store.When;

/**
 * Every call works on this handle's own copy of the note, and several Domino arguments go unused
 * here: markRead in Nsave, force in Nremove and the form's formulas in computeWithForm, each noted
 * at its call.
 */
public class Document implements Props {

    private final int handle;
    private final Note note;

    private Document(int handle, Note note) {
        this.handle = handle;
        this.note = note;
    }

    // a new Document (type 4) below the database with handle db, on a copy of n
    public static int handle(int db, Note n) throws NotesException {
        int h = Host.add(4, db, null);
        Host.get(h).obj = new Document(h, n.copy());
        return h;
    }

    // the note of a Document wrapper, as that document has it now
    public static Note note(Object doc) throws Exception {
        return self(doc).note;
    }

    static Note note(int doc) throws NotesException {
        return ((Document) Host.get(doc).obj).note;
    }

    private static Document self(Object doc) throws Exception {
        return (Document) Host.get(Host.handleOf(doc)).obj;
    }

    public Object get(int id) throws NotesException {
        switch (id) {
        case 1141: return DateTime.newHandle(handle, when(note.modified));
        case 1143: return DateTime.newHandle(handle, when(note.created));
        case 1144: return note.parent != null;
        case 1146: return note.id == 0;
        case 1148: return Integer.toHexString(note.id).toUpperCase();
        case 1149: return note.unid;
        case 1150:
            List<Item> items = note.items();
            int[] handles = new int[items.size()];
            for (int i = 0; i < handles.length; i++)
                handles[i] = standin.domino.local.Item.handle(handle, items.get(i));
            return handles;
        case 1154: return note.parent == null ? "" : note.parent;
        case 1160: return DocumentCollection.newHandle(Host.get(handle).parent, note.responses(), "");
        case 2950: return embeddedObjects();
        case 2958: return gone();
        case 2959: return !gone();
        }
        return more(id);
    }

    // removed, through this handle or another
    private boolean gone() {
        return note.deleted || note.id != 0 && note.db.byId(note.id) == null;
    }

    public boolean set(int id, Object value) {
        if (id != 1149)
            return false;
        note.unid = (String) value;
        return true;
    }

    private static When when(long ms) {
        return new When(OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }

    // An item of the value: a String, a Number, a DateTime, a Vector of one kind of them or an Item; null
    // gives a text item without a value.
    static Item item(String name, Object value) throws NotesException {
        // an Item gives a copy of itself under the name
        if (value instanceof lotus.domino.Item) {
            Item copy = standin.domino.local.Item.stored(value).copy();
            copy.name = name;
            return copy;
        }
        List<Object> values = new ArrayList<>();
        if (value instanceof Vector)
            values.addAll((Vector<?>) value);
        else if (value != null)
            values.add(value);
        Object first = values.isEmpty() ? "" : values.get(0);
        Item i = new Item(name, first instanceof String ? lotus.domino.Item.TEXT
                : first instanceof Number ? lotus.domino.Item.NUMBERS : lotus.domino.Item.DATETIMES);
        for (Object v : values) {
            if (v instanceof String && i.type == lotus.domino.Item.TEXT)
                i.values.add(v);
            else if (v instanceof Number && i.type == lotus.domino.Item.NUMBERS)
                i.values.add(((Number) v).doubleValue());
            else if ((v instanceof lotus.domino.local.DateTime || v instanceof lotus.notes.DateTime)
                    && i.type == lotus.domino.Item.DATETIMES
                    && of(v) != null)
                i.values.add(of(v).toString());
            else
                throw new NotesException(4399, "Unsupported value for item " + name + ": " + v);
        }
        return i;
    }

    static When of(Object dateTime) throws NotesException {
        try {
            return DateTime.of(dateTime);
        } catch (NotesException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // the values of i (none when it is null) as the API gives them, each date a DateTime below the
    // object with handle parent
    static Vector<Object> values(int parent, Item i) throws NotesException {
        Vector<Object> v = new Vector<>();
        if (i != null)
            for (Object o : i.values)
                v.add(i.type == lotus.domino.Item.DATETIMES
                        ? wrap(parent, DateTime.newHandle(parent, When.parse((String) o))) : o);
        return v;
    }

    // v with each date (a When) a DateTime below the object with handle parent, in lists too
    static Vector<Object> wrapped(int parent, Vector<?> v) throws NotesException {
        Vector<Object> w = new Vector<>();
        for (Object o : v)
            w.add(o instanceof When ? wrap(parent, DateTime.newHandle(parent, (When) o))
                    : o instanceof Vector ? wrapped(parent, (Vector<?>) o) : o);
        return w;
    }

    // The wrapper of a new handle, as the session below which parent is makes it (FindOrCreate), for
    // the natives that give wrappers rather than handles.
    private static Object wrap(int parent, int handle) throws NotesException {
        Handle h = Host.get(parent);
        while (h.type != 1)
            h = Host.get(h.parent);
        Object session = ((Reference<?>) h.ref).get();
        try {
            Method findOrCreate = session.getClass().getDeclaredMethod("FindOrCreate", int.class);
            findOrCreate.setAccessible(true);
            return findOrCreate.invoke(session, handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // the first value of i when it is text, else ""
    static String string(Item i) {
        return i == null || i.values.isEmpty() || i.type == lotus.domino.Item.DATETIMES
                || !(i.values.get(0) instanceof String) ? "" : (String) i.values.get(0);
    }

    // the first value of i when it is a number, else 0
    static double number(Item i) {
        return i == null || i.values.isEmpty() || !(i.values.get(0) instanceof Double) ? 0 : (Double) i.values.get(0);
    }

    // the bytes of custom data item i, of the class className unless that is null
    static byte[] data(Item i, String className) throws NotesException {
        if (i == null || i.type != Item.USERDATA || className != null && !className.equals(i.dataClass))
            throw new NotesException(4399, "No custom data" + (className == null ? "" : " of class " + className));
        return (byte[]) i.values.get(0);
    }

    static Item data(String name, String className, byte[] data) {
        Item i = new Item(name, Item.USERDATA);
        i.dataClass = className;
        i.values.add(data);
        return i;
    }

    private static int put(Object self, Item i) throws Exception {
        Document d = self(self);
        d.note.put(i);
        return standin.domino.local.Item.handle(d.handle, i);
    }

    public static int NreplaceItemValue(Object self, String name, Object value) throws Exception {
        return put(self, item(name, value));
    }

    // one more item of the name, when the document has one
    public static int NappendItemValue(Object self, String name, Object value) throws Exception {
        Item i = item(name, value);
        note(self).add(i);
        return standin.domino.local.Item.handle(Host.handleOf(self), i);
    }

    public static int NreplaceItemValueCustomData(Object self, String name, String className, byte[] data)
            throws Exception {
        return put(self, data(name, className, data));
    }

    public static byte[] NgetItemValueCustomData(Object self, String name, String className) throws Exception {
        return data(note(self).item(name), className);
    }

    public static int NgetFirstItem(Object self, String name) throws Exception {
        Item i = note(self).item(name);
        return i == null ? 0 : standin.domino.local.Item.handle(Host.handleOf(self), i);
    }

    public static Vector NgetItemValue(Object self, String name) throws Exception {
        return values(Host.handleOf(self), note(self).item(name));
    }

    public static Vector NgetItemValueDateTimeArray(Object self, String name) throws Exception {
        Item i = note(self).item(name);
        return values(Host.handleOf(self), i != null && i.type == lotus.domino.Item.DATETIMES ? i : null);
    }

    // null when the document has no such item, as the callers that test for a missing item with
    // null (ISpy's probe documents, the report agents) take it
    public static String NgetItemValueString(Object self, String name) throws Exception {
        Item i = note(self).item(name);
        return i == null ? null : string(i);
    }

    public static int NgetItemValueInteger(Object self, String name) throws Exception {
        return (int) Math.round(number(note(self).item(name)));
    }

    public static double NgetItemValueDouble(Object self, String name) throws Exception {
        return number(note(self).item(name));
    }

    public static boolean NhasItem(Object self, String name) throws Exception {
        return note(self).item(name) != null;
    }

    public static void NremoveItem(Object self, String name) throws Exception {
        note(self).remove(name);
    }

    // Copies this document's items into the other one, as the callers of copyAllItems take it.
    // Without replace, an item of a name the other has is added as one more of that name; with
    // it, the other's items of the names copied are removed first.
    public static void NcopyAllItems(Object self, Object to, boolean replace) throws Exception {
        if (to == null)
            throw new NotesException(4406, JavaString.getString("missing_document_object"));
        Note n = note(to);
        List<Item> items = note(self).items();
        for (Item i : items)
            if (replace)
                n.remove(i.name);
        for (Item i : items)
            n.add(i.copy());
    }

    // The response also holds its parent's UNID in the item $REF, as the add-ins' references read it.
    public static void NmakeResponse(Object self, Object parent) throws Exception {
        note(self).parent = note(parent).unid;
        Item ref = new Item("$REF", lotus.domino.Item.TEXT);
        ref.values.add(note(parent).unid);
        note(self).put(ref);
    }

    // Writes a copy of the note into its database. When the note was saved through another handle
    // since this one read it, force saves over that; else makeResponse saves this one as a new
    // response to it, and without either nothing is saved.
    public static boolean Nsave(Object self, boolean force, boolean makeResponse, boolean markRead)
            throws Exception {
        // markRead is never read, so saving marks nothing as read, whereas Domino's save marks the
        // document read for the current user when markRead is true.
        Note n = note(self);
        Note saved = n.db.byId(n.id);
        if (saved != null && saved.modified != n.modified && !force) {
            if (!makeResponse)
                return false;
            n.parent = n.unid;
            n.unid = Db.hex(32);
            n.id = 0;
        }
        n.putText("$UpdatedBy", Form.user(Host.handleOf(self)));
        n.item("$UpdatedBy").names = true;
        Note copy = n.copy();
        n.db.save(copy);
        n.id = copy.id;
        n.modified = copy.modified;
        return true;
    }

    public static boolean Nremove(Object self, boolean force) throws Exception {
        // force is never read and the result is always true: the note is deleted even when another
        // handle saved it since this one read it, whereas Domino's remove with force false leaves
        // such a document in place and returns false.
        Note n = note(self);
        if (n.db.byId(n.id) != null)
            n.db.delete(n.db.byId(n.id));
        n.deleted = true;
        return true;
    }

    // Rich text, attachments, MIME and XML

    // the attachments of all rich text items
    private int[] embeddedObjects() throws NotesException {
        List<Integer> l = new ArrayList<>();
        for (Item i : note.items())
            if (i.type == lotus.domino.Item.RICHTEXT)
                for (int h : RichTextItem.embeddedObjects(standin.domino.local.Item.handle(handle, i)))
                    l.add(h);
        return l.stream().mapToInt(Integer::intValue).toArray();
    }

    public static int NcreateRichTextItem(Object self, String name) throws Exception {
        return put(self, new Item(name, lotus.domino.Item.RICHTEXT));
    }

    public static int NgetAttachment(Object self, String name) throws Exception {
        for (Item i : note(self).items())
            if (i.type == lotus.domino.Item.RICHTEXT) {
                int item = standin.domino.local.Item.handle(Host.handleOf(self), i);
                int h = RichTextItem.NgetEmbeddedObject(item, name);
                if (h != 0)
                    return h;
            }
        return 0;
    }

    // a MIME item of the name (Body for none) with an empty top entity, in place of the item there
    public static int NcreateMIMEEntity(Object self, String name) throws Exception {
        Item i = new Item(name == null || name.isEmpty() ? "Body" : name, Item.MIME);
        i.values.add(new standin.store.Mime());
        note(self).put(i);
        return MIMEEntity.newHandle(Host.handleOf(self), (standin.store.Mime) i.values.get(0));
    }

    public static int NgetMIMEEntity(Object self, String name) throws Exception {
        Item i = note(self).item(name == null || name.isEmpty() ? "Body" : name);
        return i == null || i.type != Item.MIME ? 0
                : MIMEEntity.newHandle(Host.handleOf(self), (standin.store.Mime) i.values.get(0));
    }

    // The entities change their items at once, so there is nothing left to write or to drop.
    public static boolean NcloseMIMEEntities(Object self, boolean save, String name) throws Exception {
        return true;
    }

    // the note as a database file holds it (see standin.store.Db)
    public static String NgenerateXml(Object self) throws Exception {
        return DxlExporter.xml(note(self).db, List.of(note(self)), false);
    }

    // The document drawn into the rich text item r: a line "name: values" for each of its items
    // but the system's ($...).
    public static boolean NrenderToRTItem(Object self, Object r) throws Exception {
        for (Item i : note(self).items())
            if (!i.name.startsWith("$")) {
                List<String> values = new ArrayList<>();
                for (Object v : i.values)
                    values.add(String.valueOf(v));
                RichTextItem.NappendText(r, i.name + ": " + (i.type == lotus.domino.Item.RICHTEXT
                        ? standin.store.Rich.text(i.values, 0, i.values.size()) : String.join("; ", values)));
                RichTextItem.NaddNewLine(r, 1, true);
            }
        return true;
    }

    // Profiles, signing and sealing, mail, folders, locks, URLs and the other calls of a
    // document's own.

    // A document from a view has the view (1153) and its column values (1164) in the handle.
    private Object more(int id) throws NotesException {
        Item sig = note.item("$Signature");
        switch (id) {
        case 1140: return sig != null;
        case 1142: return DateTime.newHandle(handle, when(note.modified));
        case 1145: return 0;
        case 1147: return Form.texts(note, "$UpdatedBy");
        case 1151: return false;
        case 1152: return Host.get(handle).parent;
        case 1153: return Host.get(handle).props.getOrDefault(1153, 0);
        case 1158: return sig == null ? "" : string(sig);
        case 1159: return sig == null ? "" : string(sig);
        case 1161: return Form.texts(note, "SecretEncryptionKeys");
        case 1162: return false;
        case 1163:
            int size = 0;
            for (Item i : note.items())
                for (Object v : i.values)
                    size += i.name.length() + (v instanceof byte[] ? ((byte[]) v).length : String.valueOf(v).length());
            return size;
        case 1164: return Host.get(handle).props.getOrDefault(1164, new Vector());
        case 2952: return note.noteClass.equals("profile");
        case 2953: return note.text("$ProfileName");
        case 2954: return note.text("$ProfileKey");
        case 2957: return folders(note);
        case 3830: return Form.texts(note, "$Writers");
        case 3834: return note.item("$Seal") != null;
        case 1155:
        case 1156:
        case 1157: return Host.get(handle).props.getOrDefault(id, false);
        }
        return NONE;
    }

    // the notes URL (scheme notes) or the web URL (http) of note n: its database by replica id,
    // then the note by UNID, a document's after the view 0
    static String url(Note n, String scheme) throws NotesException {
        String at = (n.noteClass.equals("document") ? "0/" : "") + n.unid;
        if (scheme.equals("notes"))
            return "notes:///" + n.db.replicaId + "/" + at;
        try {
            return "http://" + java.net.InetAddress.getLocalHost().getHostName() + "/" + n.db.path + "/" + at;
        } catch (java.net.UnknownHostException e) {
            throw new NotesException(4000, e.toString());
        }
    }

    public static String NGetNotesUrl(Object self) throws Exception {
        return url(note(self), "notes");
    }

    public static String NGetHttpUrl(Object self) throws Exception {
        return url(note(self), "http");
    }

    // the names of the folders that hold note n
    static String[] folders(Note n) {
        List<String> l = new ArrayList<>();
        for (Note f : n.db.notes())
            if (f.noteClass.equals("folder") && f.item("$Documents") != null && f.item("$Documents").values.contains(n.unid))
                l.add(f.text("$Title"));
        return l.toArray(new String[0]);
    }

    public static void NputInFolder(Object self, String name, boolean create) throws Exception {
        DocumentCollection.folder(note(self), name, create, true);
    }

    public static void NremoveFromFolder(Object self, String name) throws Exception {
        DocumentCollection.folder(note(self), name, false, false);
    }

    // The stand-in keeps no soft deletions: removing is always for good.
    public static boolean NremovePermanent(Object self, boolean force) throws Exception {
        return Nremove(self, force);
    }

    // a copy of the item, under a new name unless that is null or ""
    public static int NcopyItem(Object self, Object item, String name) throws Exception {
        Item i = standin.domino.local.Item.of(item).copy();
        if (name != null && !name.isEmpty())
            i.name = name;
        return put(self, i);
    }

    // a copy of the document, saved in the database given, with a UNID of its own
    public static int NcopyToDatabase(Object self, Object database) throws Exception {
        Db to = Database.db(database);
        Note copy = to.newNote(note(self).noteClass);
        for (Item i : note(self).items())
            copy.add(i.copy());
        to.save(copy);
        return handle(Host.handleOf(database), copy);
    }

    // A reply: a new memo (not saved) in the document's database, a response to it, to its sender
    // (From), or to all (and SendTo and CopyTo), with its subject after "Re: ".
    public static int NcreateReplyMessage(Object self, boolean toAll) throws Exception {
        Note n = note(self), reply = n.db.newNote("document");
        reply.putText("Form", "Memo");
        reply.putText("Subject", "Re: " + n.text("Subject"));
        reply.parent = n.unid;
        Item to = new Item("SendTo", lotus.domino.Item.TEXT);
        to.names = true;
        for (String name : toAll ? new String[] { "From", "SendTo", "CopyTo" } : new String[] { "From" })
            for (String v : Form.texts(n, name))
                if (!to.values.contains(v) && !v.equalsIgnoreCase(Form.user(Host.handleOf(self))))
                    to.values.add(v);
        reply.put(to);
        return handle(Host.get(Host.handleOf(self)).parent, reply);
    }

    // Signing puts the session's user into $Signature and signs every item; sealing the names the
    // document is sealed for (SecretEncryptionKeys, else its recipients) into $Seal. The values are
    // not encoded.
    public static void Nsign(Object self) throws Exception {
        for (Item i : note(self).items())
            i.signed = true;
        note(self).putText("$Signature", Form.user(Host.handleOf(self)));
    }

    public static void Nencrypt(Object self) throws Exception {
        Note n = note(self);
        Item seal = (n.item("SecretEncryptionKeys") != null ? n.item("SecretEncryptionKeys")
                : n.item("SendTo") != null ? n.item("SendTo") : new Item("", lotus.domino.Item.TEXT)).copy();
        seal.name = "$Seal";
        n.put(seal);
    }

    // Mails the document to the recipients, or when there are none to its SendTo, CopyTo and
    // BlindCopyTo (see Mail);
    // with saveMessageOnSend (1157) set it is saved too. The form is not attached.
    public static void Nsend(Object self, boolean attachForm, Vector recipients) throws Exception {
        Note n = note(self);
        Vector to = new Vector();
        if (recipients != null && !recipients.isEmpty())
            to.addAll(recipients);
        else
            for (String name : new String[] { "SendTo", "CopyTo", "BlindCopyTo" })
                to.addAll(List.of(Form.texts(n, name)));
        Mail.send(n, to, Form.user(Host.handleOf(self)));
        if (Boolean.TRUE.equals(Host.get(Host.handleOf(self)).props.get(1157)))
            Nsave(self, true, false, false);
    }

    public static String[] NgetReceivedItemText(Object self) throws Exception {
        return Form.texts(note(self), "Received");
    }

    // displayError forces nothing: another's lock is refused
    public static boolean Nlock(Object self, int type, String name, Vector names, boolean displayError) throws Exception {
        Note n = note(self);
        return Form.lock(n, n, Form.user(Host.handleOf(self)), name, names, false);
    }

    public static void Nunlock(Object self) throws Exception {
        Note n = note(self);
        Form.unlock(n, n, Form.user(Host.handleOf(self)));
    }

    // The document's form (named by its item Form) gives each field it lacks, empty; with
    // validation a field whose item is of another type than the field's is an error: false, or
    // thrown when raiseError is set. A document without a form in the database is left as it is.
    public static boolean NcomputeWithForm(Object self, boolean validate, boolean raiseError) throws Exception {
        // No default value, input translation or validation formula of the form is evaluated,
        // unlike Domino's computeWithForm; only the field names and types stored on the form are
        // used.
        Note n = note(self), form = Form.find(n.db, n.text("Form"));
        String[] fields = form == null ? new String[0] : Form.texts(form, "$Fields");
        String[] types = form == null ? new String[0] : Form.texts(form, "$FieldTypes");
        for (int k = 0; k < fields.length; k++) {
            int type = k < types.length ? (int) Double.parseDouble(types[k]) : lotus.domino.Item.TEXT;
            Item i = n.item(fields[k]);
            if (i == null) {
                i = new Item(fields[k], type);
                n.put(i);
            } else if (validate && Form.stored(i.type) != Form.stored(type) && !i.values.isEmpty()) {
                if (raiseError)
                    throw new NotesException(4000, "Field " + fields[k] + " is not of the form's type " + type);
                return false;
            }
        }
        return true;
    }
}
