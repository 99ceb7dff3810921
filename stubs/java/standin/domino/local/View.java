// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of lotus.domino.local.View.
// A view is a design note (class "view") of its database with these items, which a user may also
// write by hand:
//   $Title      the name, then the aliases
//   $Formula    the selection formula
//   $ColTitle, $ColFormula, $ColItem, $ColFlags, $ColProps
//               one value per column, in column order: the title, the formula, the item name, the
//               flags, words of "sorted descending category hidden", and the other properties
//               that were set, words of id=value (the ids of lotus.domino.local.ViewColumn's)
//   $Props      the view's other properties that were set, id=value each; $DefaultView 1 for the
//               default view
// The handle's object is a View of this class. Its entries are worked out from the database's
// documents whenever they are asked for: the documents that the selection formula selects, sorted
// by the sorted and the categorized columns (by a column's first value; numbers before texts, texts
// without regard to case), each under one category entry per categorized column. A key matches the
// first value of a sorted column, the first key the first sorted column and so on: a number equal,
// a DateTime of the same value, a text equal or, unless the match is exact, the start of it,
// without regard to case.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Formula;
import standin.store.Item;
import standin.store.Note;
import standin.store.When;

/**
 * Builds the view's entries afresh from the database's documents on every call, through index,
 * which selects, sorts and nests them under category entries. Navigation, key lookups, collections
 * and navigators all walk that tree. Column and property changes edit the view note's items and
 * save the note at once.
 */
public class View implements Props {

    static final String[] COLUMN = { "$ColTitle", "$ColFormula", "$ColItem", "$ColFlags", "$ColProps" };

    final Db db;
    // the note id of the view note, which is looked up afresh, since a save may replace the note
    final int id;
    // the handle of this view
    int handle;

    private View(Note note) {
        db = note.db;
        id = note.id;
    }

    // a new View (type 3) of view note n below the database with handle db
    static int newHandle(int db, Note n) {
        View v = new View(n);
        return v.handle = Host.add(3, db, v);
    }

    static View of(Object self) throws Exception {
        return (View) Host.get(Host.handleOf(self)).obj;
    }

    // Database.createView: a new view note of database d (handle db) with the columns of the view
    // inherit, if not null, and its selection when formula is null; else @All is selected.
    static int create(int db, Db d, String name, String formula, Object inherit) throws Exception {
        Note n = d.newNote("view");
        Note from = inherit == null ? null : of(inherit).note();
        n.putText("$Title", name == null ? "" : name);
        n.putText("$Formula", formula != null ? formula : from != null ? from.text("$Formula") : "SELECT @All");
        if (from != null)
            for (String c : COLUMN)
                if (from.item(c) != null)
                    n.put(from.item(c).copy());
        d.save(n);
        return newHandle(db, n);
    }

    // Database.getView: the view note of database d named name or with the alias name, null if none
    static Note find(Db d, String name) {
        for (Note n : d.notes())
            if (isView(n) && n.item("$Title") != null)
                for (Object t : n.item("$Title").values)
                    if (name.equalsIgnoreCase(String.valueOf(t)))
                        return n;
        return null;
    }

    // Database.getViews: a new handle for each view of database d (handle db)
    static int[] handles(int db, Db d) {
        List<Integer> l = new ArrayList<>();
        for (Note n : d.notes())
            if (isView(n))
                l.add(newHandle(db, n));
        int[] h = new int[l.size()];
        for (int i = 0; i < h.length; i++)
            h[i] = l.get(i);
        return h;
    }

    Note note() throws NotesException {
        Note n = db.byId(id);
        if (n == null)
            throw new NotesException(4376, "The view has been removed");
        return n;
    }

    void save() throws NotesException {
        db.save(note());
    }

    // the values of column item k of COLUMN (a new, empty item when the note has none)
    List<Object> col(int k) throws NotesException {
        Note n = note();
        if (n.item(COLUMN[k]) == null)
            n.put(new Item(COLUMN[k], lotus.domino.Item.TEXT));
        while (k == 4 && n.item(COLUMN[k]).values.size() < col(0).size())
            n.item(COLUMN[k]).values.add("");
        return n.item(COLUMN[k]).values;
    }

    int columns() throws NotesException {
        return col(0).size();
    }

    // true if column c has flag word
    boolean flag(int c, String word) throws NotesException {
        return (" " + col(3).get(c) + " ").contains(" " + word + " ");
    }

    void flag(int c, String word, boolean on) throws NotesException {
        String f = (" " + col(3).get(c) + " ").replace(" " + word + " ", " ").trim();
        col(3).set(c, on ? (f + " " + word).trim() : f);
        save();
    }

    // the item name of a new column with formula f: the item it shows unless a column has that
    // name, else a new $n
    String itemName(String f) throws NotesException {
        if (ViewColumn.isField(f) && !col(2).contains(f))
            return f;
        int n = 0;
        while (col(2).contains("$" + n))
            n++;
        return "$" + n;
    }

    public Object get(int id) throws NotesException {
        List<Object> title = note().item("$Title") == null ? new ArrayList<>() : note().item("$Title").values;
        switch (id) {
        case 1280: return title.isEmpty() ? "" : title.get(0);
        case 1283: return note().unid;
        case 1286:
            int[] h = new int[columns()];
            for (int c = 0; c < h.length; c++)
                h[c] = ViewColumn.newHandle(this, c);
            return h;
        case 1304:
            String[] aliases = new String[Math.max(0, title.size() - 1)];
            for (int i = 0; i < aliases.length; i++)
                aliases[i] = String.valueOf(title.get(i + 1));
            return aliases;
        case 1927:
            for (int c = 0; c < columns(); c++)
                if (flag(c, "category"))
                    return true;
            return false;
        case 1928: return columns();
        case 1935: return documents().size();
        case 2103: return note().text("$Formula");
        }
        return more(id);
    }

    public boolean set(int id, Object value) throws NotesException {
        Note n = note();
        if (id == 1280 || id == 1304) {
            List<Object> title = new ArrayList<>();
            title.add(id == 1280 ? value : get(1280));
            if (id == 1280)
                for (String a : (String[]) get(1304))
                    title.add(a);
            else if (value instanceof Vector)
                title.addAll((Vector) value);
            else if (value != null)
                title.add(value);
            n.putText("$Title", "");
            n.item("$Title").values = title;
        } else if (id == 2103) {
            n.putText("$Formula", (String) value);
        } else if (!setMore(id, value)) {
            return false;
        }
        save();
        return true;
    }

    // the value of column c for doc: the one value or a Vector of them
    Object value(int c, Note doc) throws NotesException {
        String f = (String) col(1).get(c);
        Vector v = f.trim().isEmpty() ? new Vector() : Formula.eval(f, doc);
        return v.isEmpty() ? "" : v.size() == 1 ? v.get(0) : v;
    }

    // the entries of the view below a root entry
    ViewEntry index() throws NotesException {
        int cols = columns();
        String selection = note().text("$Formula");
        List<ViewEntry> docs = new ArrayList<>();
        for (Note n : db.documents())
            if (holds(n, selection)) {
                Vector values = new Vector();
                for (int c = 0; c < cols; c++)
                    values.add(value(c, n));
                docs.add(new ViewEntry(this, n, null, values));
            }
        List<Integer> sorted = sorted();
        List<Boolean> descending = new ArrayList<>();
        for (int c : sorted)
            descending.add(flag(c, "descending"));
        docs.sort((a, b) -> {
            for (int k = 0; k < sorted.size(); k++) {
                int r = compare(first(a.values.get(sorted.get(k))), first(b.values.get(sorted.get(k))));
                if (r != 0)
                    return descending.get(k) ? -r : r;
            }
            return 0;
        });
        ViewEntry root = new ViewEntry(this, null, null, null);
        for (ViewEntry d : docs) {
            ViewEntry under = root;
            for (int c = 0; c < cols; c++)
                if (flag(c, "category")) {
                    Object key = first(d.values.get(c));
                    ViewEntry last = under.children.isEmpty() ? null : under.children.get(under.children.size() - 1);
                    if (last == null || compare(last.category, key) != 0) {
                        Vector values = new Vector();
                        for (int k = 0; k < cols; k++)
                            values.add(k == c ? key : "");
                        last = under.add(new ViewEntry(this, null, key, values));
                    }
                    under = last;
                }
            under.add(d);
        }
        return root;
    }

    // the columns that sort: the sorted and the categorized ones
    List<Integer> sorted() throws NotesException {
        List<Integer> l = new ArrayList<>();
        for (int c = 0; c < columns(); c++)
            if (flag(c, "sorted") || flag(c, "category"))
                l.add(c);
        return l;
    }

    static Object first(Object v) {
        return !(v instanceof Vector) ? v : ((Vector) v).isEmpty() ? "" : ((Vector) v).get(0);
    }

    static int compare(Object a, Object b) {
        if (a instanceof Double && b instanceof Double)
            return Double.compare((Double) a, (Double) b);
        if (a instanceof Double || b instanceof Double)
            return a instanceof Double ? -1 : 1;
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    static boolean matches(Object key, Object value, boolean exact) throws NotesException {
        if (key instanceof lotus.domino.DateTime)
            return value instanceof When && value.toString().equals(String.valueOf(Document.of(key)));
        if (key instanceof Number)
            return value instanceof Double && ((Number) key).doubleValue() == (Double) value;
        String k = String.valueOf(key), v = String.valueOf(value);
        return exact ? v.equalsIgnoreCase(k) : v.regionMatches(true, 0, k, 0, k.length());
    }

    // every entry below e in walk order: each entry before the entries below it
    static List<ViewEntry> walk(ViewEntry e, List<ViewEntry> into) {
        for (ViewEntry c : e.children) {
            into.add(c);
            walk(c, into);
        }
        return into;
    }

    // the document entries in walk order
    List<ViewEntry> documents() throws NotesException {
        List<ViewEntry> l = new ArrayList<>();
        for (ViewEntry e : walk(index(), new ArrayList<>()))
            if (e.doc != null)
                l.add(e);
        return l;
    }

    // the document entries whose sorted columns match keys
    List<ViewEntry> byKey(Vector keys, boolean exact) throws NotesException {
        List<Integer> sorted = sorted();
        List<ViewEntry> l = new ArrayList<>();
        for (ViewEntry e : documents()) {
            boolean match = keys.size() <= sorted.size();
            for (int k = 0; match && k < keys.size(); k++)
                match = matches(keys.get(k), first(e.values.get(sorted.get(k))), exact);
            if (match)
                l.add(e);
        }
        return l;
    }

    // the handle of the document of the i-th entry of l (from 0), 0 when there is none
    private static int document(Object self, List<ViewEntry> l, int i) throws Exception {
        if (i < 0 || i >= l.size())
            return 0;
        int h = Document.handle(Host.get(Host.handleOf(self)).parent, l.get(i).doc);
        Host.get(h).props.put(1153, Host.share(Host.handleOf(self)));
        Host.get(h).props.put(1164, Document.wrapped(h, l.get(i).values));
        return h;
    }

    // the place of the document's entry in l, -1 when it is not there
    private static int indexOf(List<ViewEntry> l, Object doc) throws Exception {
        String unid = Document.note(doc).unid;
        for (int i = 0; i < l.size(); i++)
            if (l.get(i).doc.unid.equals(unid))
                return i;
        return -1;
    }

    public static int NgetFirstDocument(Object self) throws Exception {
        return document(self, of(self).documents(), 0);
    }

    public static int NgetLastDocument(Object self) throws Exception {
        List<ViewEntry> l = of(self).documents();
        return document(self, l, l.size() - 1);
    }

    public static int NgetNextDocument(Object self, Object doc) throws Exception {
        List<ViewEntry> l = of(self).documents();
        int i = indexOf(l, doc);
        return i < 0 ? 0 : document(self, l, i + 1);
    }

    public static int NgetPrevDocument(Object self, Object doc) throws Exception {
        List<ViewEntry> l = of(self).documents();
        int i = indexOf(l, doc);
        return i < 0 ? 0 : document(self, l, i - 1);
    }

    // n counts from 1
    public static int NgetNthDocument(Object self, int n) throws Exception {
        return document(self, of(self).documents(), n - 1);
    }

    public static int NgetDocumentByKey(Object self, Vector keys, boolean exact) throws Exception {
        return document(self, of(self).byKey(keys, exact), 0);
    }

    public static int NgetAllDocumentsByKey(Object self, Vector keys, boolean exact) throws Exception {
        List<Note> notes = new ArrayList<>();
        for (ViewEntry e : of(self).byKey(keys, exact))
            notes.add(e.doc);
        return DocumentCollection.newHandle(Host.get(Host.handleOf(self)).parent, notes, null);
    }

    // Fills pos with the place of the first matching entry in the walk order of the view.
    public static int NgetEntryByKey(Object self, Vector keys, boolean exact, Object pos) throws Exception {
        View v = of(self);
        List<ViewEntry> l = v.byKey(keys, exact);
        if (l.isEmpty())
            return 0;
        List<ViewEntry> all = walk(l.get(0).root(), new ArrayList<>());
        ViewEntry.place(pos, all.indexOf(l.get(0)) + 1, l.get(0));
        return ViewEntry.newHandle(v.handle, l.get(0));
    }

    public static int NgetAllEntries(Object self) throws Exception {
        View v = of(self);
        return ViewEntryCollection.newHandle(v.handle, v.documents());
    }

    public static int NgetAllEntriesByKey(Object self, Vector keys, boolean exact) throws Exception {
        View v = of(self);
        return ViewEntryCollection.newHandle(v.handle, v.byKey(keys, exact));
    }

    // Type 0 walks the whole view down to indent level level; the navigators from a document or an
    // entry (types 1 to 3) are those of from.
    public static int NcreateViewNav(Object self, int type, Object key, int level) throws Exception {
        View v = of(self);
        if (type != 0)
            return ViewNavigator.newHandle(v.handle, v.from(type, key));
        List<ViewEntry> l = new ArrayList<>();
        for (ViewEntry e : walk(v.index(), new ArrayList<>()))
            if (e.indent() <= level)
                l.add(e);
        return ViewNavigator.newHandle(v.handle, l);
    }

    // The entries below the category entry that the values of category name, one per level; none
    // when there is no such category.
    public static int NcreateViewNavCat(Object self, Vector category) throws Exception {
        View v = of(self);
        ViewEntry e = v.index();
        for (Object key : category) {
            ViewEntry found = null;
            for (ViewEntry c : e.children)
                if (found == null && c.doc == null && matches(key, c.category, true))
                    found = c;
            if (found == null)
                return ViewNavigator.newHandle(v.handle, new ArrayList<>());
            e = found;
        }
        return ViewNavigator.newHandle(v.handle, walk(e, new ArrayList<>()));
    }

    // index counts from 1; -1 (or any place past the last column) appends the column
    public static int NcreateColumn(Object self, int index, String title, String formula) throws Exception {
        View v = of(self);
        int at = index < 1 || index > v.columns() ? v.columns() : index - 1;
        String f = formula == null ? "" : formula;
        v.col(2).add(at, v.itemName(f));
        v.col(0).add(at, title == null ? "" : title);
        v.col(1).add(at, f);
        v.col(3).add(at, "");
        v.col(4).add(at, "");
        v.save();
        return ViewColumn.newHandle(v, at);
    }

    // The entries are worked out afresh whenever they are asked for, so nothing is kept that needs
    // bringing up to date; the view must still be there.
    public static void Nrefresh(Object self) throws Exception {
        of(self).note();
    }

    // Folders, views' own calls and the other kinds of navigator. A folder is a design
    // note of class "folder", like a view's, whose item $Documents holds the UNIDs of the documents
    // put in it; it shows those documents, in its columns, rather than the ones a formula selects.

    static boolean isView(Note n) {
        return n.noteClass.equals("view") || n.noteClass.equals("folder");
    }

    private boolean holds(Note n, String selection) throws NotesException {
        Note v = note();
        return (found == null || found.contains(n.unid)) && (!v.noteClass.equals("folder") ? Formula.selects(selection, n)
                : v.item("$Documents") != null && v.item("$Documents").values.contains(n.unid));
    }

    // adds the document with the UNID to the folder note f, or takes it out, and saves f
    static void folder(Note f, String unid, boolean add) throws NotesException {
        Item docs = f.item("$Documents");
        if (docs == null)
            f.put(docs = new Item("$Documents", lotus.domino.Item.TEXT));
        docs.values.remove(unid);
        if (add)
            docs.values.add(unid);
        f.db.save(f);
    }

    // the view's properties that a user may set, with their values until they are set
    private static final int[] KEPT = { 1303, 1305, 1309, 1310, 1920, 1921, 1925, 2104, 1922, 1923, 1924, 1926, 1326 };
    private static final Object[] DEFAULTS = { true, false, false, false, false, false, false, false, 1, 1, 0, 1, "" };

    private Object more(int id) throws NotesException {
        Note n = note();
        int k = ACL.index(KEPT, id);
        switch (id) {
        case 1281: return DateTime.newHandle(handle, new When(java.time.OffsetDateTime.ofInstant(
                java.time.Instant.ofEpochMilli(n.modified), java.time.ZoneId.systemDefault())));
        case 1282: return DateTime.newHandle(handle, new When(java.time.OffsetDateTime.ofInstant(
                java.time.Instant.ofEpochMilli(n.created), java.time.ZoneId.systemDefault())));
        case 1285: return n.text("$DefaultView").equals("1");
        case 1287: return n.noteClass.equals("folder");
        case 1302: return Form.texts(n, "$Readers");
        case 1929: return index().children.size();
        case 3850: return Form.texts(n, "$Writers");
        }
        return k < 0 ? NONE : kept(n.item("$Props") == null ? "" : String.join(" ", Form.texts(n, "$Props")), id, DEFAULTS[k]);
    }

    // Setting the default view clears it on the others.
    private boolean setMore(int id, Object value) throws NotesException {
        Note n = note();
        if (id == 1285) {
            for (Note o : db.notes())
                if (isView(o) && o.item("$DefaultView") != null && o != n) {
                    o.remove("$DefaultView");
                    db.save(o);
                }
            n.putText("$DefaultView", (Boolean) value ? "1" : "0");
        } else if (id == 1302)
            n.put(Document.item("$Readers", value));
        else if (ACL.index(KEPT, id) >= 0)
            n.putText("$Props", keep(n.text("$Props"), id, value));
        else
            return false;
        return true;
    }

    // the value of property id in words of id=value, of the type of the default, which it is
    // when the words have none
    static Object kept(String words, int id, Object fallback) {
        for (String w : words.split(" "))
            if (w.startsWith(id + "=")) {
                String v = w.substring(w.indexOf('=') + 1).replace("%20", " ");
                return fallback instanceof Boolean ? (Object) Boolean.valueOf(v) : fallback instanceof Integer
                        ? (Object) Integer.valueOf(v) : fallback instanceof Long ? (Object) Long.valueOf(v)
                        : fallback instanceof Double ? (Object) Double.valueOf(v) : v;
            }
        return fallback;
    }

    // the words with property id set to value
    static String keep(String words, int id, Object value) {
        String rest = (" " + words + " ").replaceAll(" " + id + "=\\S* ", " ").trim();
        return (rest + " " + id + "=" + String.valueOf(value).replace(" ", "%20")).trim();
    }

    // the entries of a navigator of type 1 (the entries one level below key, a document or an
    // entry), 2 (all the entries below it) or 3 (the view from it on)
    List<ViewEntry> from(int type, Object key) throws Exception {
        List<ViewEntry> all = walk(index(), new ArrayList<>());
        ViewEntry at = null;
        Object k = key instanceof lotus.domino.Document ? Document.note(key) : Host.get(Host.handleOf(key)).obj;
        for (ViewEntry e : all)
            if (at == null && (k instanceof Note ? e.doc != null && e.doc.unid.equals(((Note) k).unid)
                    : ((ViewEntry) k).doc != null ? e.doc != null && e.doc.unid.equals(((ViewEntry) k).doc.unid)
                    : e.doc == null && e.indent() == ((ViewEntry) k).indent() && compare(e.category, ((ViewEntry) k).category) == 0))
                at = e;
        if (at == null)
            return new ArrayList<>();
        return type == 1 ? new ArrayList<>(at.children) : type == 2 ? walk(at, new ArrayList<>())
                : all.subList(all.indexOf(at), all.size());
    }

    // the documents that a full-text search found, null when the view shows all it selects
    List<String> found;

    public static int NFTSearch(Object self, String query, int max) throws Exception {
        View v = of(self);
        v.found = null;
        List<String> unids = new ArrayList<>();
        for (ViewEntry e : FT.searchEntries(v.documents(), query, max))
            unids.add(e.doc.unid);
        v.found = unids;
        return unids.size();
    }

    public static void Nclear(Object self) throws Exception {
        of(self).found = null;
    }

    public static void Nremove(Object self) throws Exception {
        View v = of(self);
        v.db.delete(v.note());
    }

    // the first response of the document in the view
    public static int NgetChild(Object self, Object doc) throws Exception {
        String unid = Document.note(doc).unid;
        for (ViewEntry e : of(self).documents())
            if (unid.equals(e.doc.parent))
                return Document.handle(Host.get(Host.handleOf(self)).parent, e.doc);
        return 0;
    }

    public static int NgetParentDocument(Object self, Object doc) throws Exception {
        String parent = Document.note(doc).parent;
        for (ViewEntry e : of(self).documents())
            if (e.doc.unid.equals(parent))
                return Document.handle(Host.get(Host.handleOf(self)).parent, e.doc);
        return 0;
    }

    public static int NgetNextSibling(Object self, Object doc) throws Exception {
        return sibling(self, doc, 1);
    }

    public static int NgetPrevSibling(Object self, Object doc) throws Exception {
        return sibling(self, doc, -1);
    }

    // the document after (step 1) or before (-1) doc in the view with the same parent
    private static int sibling(Object self, Object doc, int step) throws Exception {
        Note n = Document.note(doc);
        List<ViewEntry> l = of(self).documents();
        int i = indexOf(l, doc);
        for (i += step; i >= 0 && i < l.size() && i - step >= 0; i += step)
            if (java.util.Objects.equals(l.get(i).doc.parent, n.parent))
                return Document.handle(Host.get(Host.handleOf(self)).parent, l.get(i).doc);
        return 0;
    }

    public static String NGetNotesUrl(Object self) throws Exception {
        return Document.url(of(self).note(), "notes");
    }

    public static String NGetHttpUrl(Object self) throws Exception {
        return Document.url(of(self).note(), "http");
    }

    // A copy of column c (from 0) at place index (from 1; -1 or past the last column appends it).
    private static int copyColumn(Object self, int c, int index) throws Exception {
        View v = of(self);
        if (c < 0 || c >= v.columns())
            throw new NotesException(4000, "The view has no column " + (c + 1));
        int at = index < 1 || index > v.columns() ? v.columns() : index - 1;
        String f = (String) v.col(1).get(c);
        Object[] values = { v.col(0).get(c), f, v.itemName(f), v.col(3).get(c), v.col(4).get(c) };
        for (int k = COLUMN.length - 1; k >= 0; k--)
            v.col(k).add(at, values[k]);
        v.save();
        return ViewColumn.newHandle(v, at);
    }

    // column counts from 1
    public static int NcopyColumn1(Object self, int column, int index) throws Exception {
        return copyColumn(self, column - 1, index);
    }

    // the column of the title or item name
    private static int column(View v, String name) throws NotesException {
        for (int c = 0; c < v.columns(); c++)
            if (name.equalsIgnoreCase(String.valueOf(v.col(0).get(c))) || name.equalsIgnoreCase(String.valueOf(v.col(2).get(c))))
                return c;
        throw new NotesException(4000, "The view has no column " + name);
    }

    public static int NcopyColumn2(Object self, String name, int index) throws Exception {
        return copyColumn(self, column(of(self), name), index);
    }

    public static int NcopyColumn3(Object self, Object column, int index) throws Exception {
        return copyColumn(self, (Integer) ((Props) Host.get(Host.handleOf(column)).obj).get(1432) - 1, index);
    }

    // column counts from 1; -1 is the last
    public static int NremoveColumn1(Object self, int column) throws Exception {
        View v = of(self);
        return removeColumn(v, column == -1 ? v.columns() - 1 : column - 1);
    }

    public static int NremoveColumn2(Object self, String name) throws Exception {
        return removeColumn(of(self), column(of(self), name));
    }

    private static int removeColumn(View v, int c) throws NotesException {
        if (c < 0 || c >= v.columns())
            throw new NotesException(4000, "The view has no column " + (c + 1));
        for (int k = 0; k < COLUMN.length; k++)
            v.col(k).remove(c);
        v.save();
        return 0;
    }

    // readonly forces nothing: another's lock is refused
    public static boolean Nlock(Object self, int type, String name, Vector names, boolean readonly) throws Exception {
        return Form.lock(of(self).note(), null, Form.user(Host.handleOf(self)), name, names, false);
    }

    public static void Nunlock(Object self) throws Exception {
        Form.unlock(of(self).note(), null, Form.user(Host.handleOf(self)));
    }
}
