// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.NoteCollection. The handle's object is one of this class: the note ids chosen
// so far. What to choose is kept in the handle's property map: a flag per kind of note (ids 3020 to
// 3048, each naming the note class it selects), the selection formula (3055) and the since time
// (3056, a DateTime handle); buildCollection adds the notes of the database that match them.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import lotus.domino.NotesException;
import standin.Handle;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Formula;
import standin.store.Note;

public class NoteCollection implements Props {

    // the note class each select flag from 3020 on chooses; null for the miscellaneous kinds and
    // the unused 3029
    private static final String[] CLASSES = { "document", "form", "subform", "action", "frameset", "page",
            "imageresource", "stylesheet", "javaresource", null, null, "view", "folder", "navigator", null, "icon",
            "agent", "outline", "databasescript", "scriptlibrary", "dataconnection", null, "sharedfield",
            "helpabout", "helpusing", "helpindex", "replicationformula", "acl", "profile" };
    private static final int[] DATA = { 3020, 3048 };
    private static final int[] ADMIN = { 3046, 3047 };
    private static final int[] FORMAT = { 3021, 3022, 3023, 3024, 3025, 3026, 3027, 3028, 3030 };
    private static final int[] INDEX = { 3031, 3032, 3033, 3034 };
    private static final int[] CODE = { 3036, 3037, 3038, 3039, 3040, 3041 };
    private static final int[] OTHER_DESIGN = { 3035, 3042, 3043, 3044, 3045 };

    private final Db db;
    private final TreeSet<Integer> ids = new TreeSet<>();
    private final int parent;

    private NoteCollection(Db db, int parent) {
        this.db = db;
        this.parent = parent;
    }

    // a new, empty collection (type 54) of the database with handle db, every flag set to selAll
    public static int newHandle(int db, Db store, boolean selAll) {
        int h = Host.add(54, db, new NoteCollection(store, db));
        Map<Integer, Object> props = Host.find(h).props;
        for (int id = 3020; id <= 3048; id++)
            props.put(id, selAll);
        props.put(3055, "");
        props.put(3056, 0);
        props.put(3057, 0);
        return h;
    }

    public Object get(int id) {
        if (id == 3454)
            return ids.size();
        if (id == 3455)
            return parent;
        return NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    private static NoteCollection of(Object self) throws Exception {
        return (NoteCollection) Host.get(Host.handleOf(self)).obj;
    }

    private static void select(Object self, boolean select, int[]... groups) throws Exception {
        Map<Integer, Object> props = Host.get(Host.handleOf(self)).props;
        for (int[] group : groups)
            for (int id : group)
                props.put(id, select);
    }

    public static void NselectAllNotes(Object self, boolean select) throws Exception {
        select(self, select, DATA, ADMIN, FORMAT, INDEX, CODE, OTHER_DESIGN);
    }

    public static void NselectAllDataNotes(Object self, boolean select) throws Exception {
        select(self, select, DATA);
    }

    public static void NselectAllAdminNotes(Object self, boolean select) throws Exception {
        select(self, select, ADMIN);
    }

    public static void NselectAllDesignElements(Object self, boolean select) throws Exception {
        select(self, select, FORMAT, INDEX, CODE, OTHER_DESIGN);
    }

    public static void NselectAllFormatElements(Object self, boolean select) throws Exception {
        select(self, select, FORMAT);
    }

    public static void NselectAllIndexElements(Object self, boolean select) throws Exception {
        select(self, select, INDEX);
    }

    public static void NselectAllCodeElements(Object self, boolean select) throws Exception {
        select(self, select, CODE);
    }

    // adds the notes whose class is selected, that the selection formula selects and that changed
    // after the since time
    public static void NbuildCollection(Object self) throws Exception {
        Handle h = Host.get(Host.handleOf(self));
        List<String> classes = new ArrayList<>();
        for (int id = 3020; id <= 3048; id++)
            if (CLASSES[id - 3020] != null && (Boolean) h.props.get(id))
                classes.add(CLASSES[id - 3020]);
        String formula = (String) h.props.get(3055);
        int since = (Integer) h.props.get(3056);
        for (Note n : of(self).db.notes())
            if (classes.contains(n.noteClass) && (formula.isEmpty() || Formula.selects(formula, n))
                    && (since == 0 || n.modified > DateTime.of(since).moment().toInstant().toEpochMilli()))
                of(self).ids.add(n.id);
        Host.decRef((Integer) h.props.get(3057));
        h.props.put(3057, DateTime.newHandle(Host.handleOf(self), new standin.store.When(java.time.OffsetDateTime.now())));
    }

    public static void NclearCollection(Object self) throws Exception {
        of(self).ids.clear();
    }

    // note ids in hexadecimal, separated by spaces or commas
    private static List<Integer> parse(String noteIds) throws NotesException {
        List<Integer> l = new ArrayList<>();
        try {
            for (String s : noteIds.trim().split("[\\s,]+"))
                l.add(Integer.parseInt(s, 16));
        } catch (NumberFormatException e) {
            throw new NotesException(4000, "Invalid note ID: " + noteIds);
        }
        return l;
    }

    // the note ids of a document, a document or note collection, or a design element
    private static List<Integer> idsOf(Object obj) throws Exception {
        Object o = Host.get(Host.handleOf(obj)).obj;
        List<Integer> l = new ArrayList<>();
        // Only note and document collections, documents and views are taken here, and anything
        // else throws, unlike Domino, which also accepts agents and forms.
        if (o instanceof NoteCollection)
            l.addAll(((NoteCollection) o).ids);
        else if (o instanceof DocumentCollection)
            for (Note n : ((DocumentCollection) o).notes)
                l.add(n.id);
        else if (o instanceof Document)
            l.add(Document.note(obj).id);
        else if (o instanceof View)
            l.add(((View) o).id);
        else
            throw new NotesException(4395, "not supported by the stand-in: a note collection of "
                    + obj.getClass().getName());
        return l;
    }

    public static void NaddString(Object self, String noteIds) throws Exception {
        of(self).ids.addAll(parse(noteIds));
    }

    public static void NaddInt(Object self, int note) throws Exception {
        of(self).ids.add(note);
    }

    public static void NaddObj(Object self, Object obj) throws Exception {
        of(self).ids.addAll(idsOf(obj));
    }

    public static void NremoveString(Object self, String noteIds) throws Exception {
        of(self).ids.removeAll(parse(noteIds));
    }

    public static void NremoveInt(Object self, int note) throws Exception {
        of(self).ids.remove(note);
    }

    public static void NremoveObj(Object self, Object obj) throws Exception {
        of(self).ids.removeAll(idsOf(obj));
    }

    public static void NintersectString(Object self, String noteIds) throws Exception {
        of(self).ids.retainAll(parse(noteIds));
    }

    public static void NintersectInt(Object self, int note) throws Exception {
        of(self).ids.retainAll(List.of(note));
    }

    public static void NintersectObj(Object self, Object obj) throws Exception {
        of(self).ids.retainAll(idsOf(obj));
    }

    // ids in hexadecimal, in ascending order; "" after the last
    public static String NgetFirstNoteID(Object self) throws Exception {
        TreeSet<Integer> ids = of(self).ids;
        return ids.isEmpty() ? "" : Integer.toHexString(ids.first()).toUpperCase();
    }

    public static String NgetNextNoteID(Object self, String note) throws Exception {
        Integer next = of(self).ids.higher(parse(note).isEmpty() ? -1 : parse(note).get(0));
        return next == null ? "" : Integer.toHexString(next).toUpperCase();
    }
}
