// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.RichTextItem. A rich text item is an Item handle (type 6) whose item's values
// are its elements (standin.store.Rich), in the order they show. What is appended goes to the
// end, or, between beginInsert and endInsert, to the place beginInsert chose. The elements of an
// item that the API hands out (tables, sections, doclinks, attachments) are objects of Part below,
// each over its element.
package standin.domino.local;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Note;
import standin.store.Rich;

public class RichTextItem {

    // the place of the next element of an item between beginInsert and endInsert
    private static final Map<standin.store.Item, Integer> inserts = new WeakHashMap<>();

    // an element of a rich text item, with the item's handle and the document's
    static class Part implements Props {

        final int item, doc;
        final standin.store.Item of;
        final Rich element;

        Part(int item, Rich element) throws NotesException {
            this.item = item;
            this.doc = Host.get(item).parent;
            this.of = Item.of(item);
            this.element = element;
        }

        // the element's place in its item, -1 once it is gone
        int index() {
            return indexOf(of.values, element);
        }

        // the place after the end of the element (its tableend or sectionend)
        int end() {
            int k = index();
            if (element.kind.equals("table") || element.kind.equals("section"))
                for (int depth = 0; k < of.values.size(); k++) {
                    String kind = ((Rich) of.values.get(k)).kind;
                    if (kind.equals(element.kind))
                        depth++;
                    else if (kind.equals(element.kind + "end") && --depth == 0)
                        break;
                }
            return k + 1;
        }

        void remove() throws NotesException {
            if (index() < 0)
                throw new NotesException(4000, "The " + element.kind + " is no longer in its item");
            of.values.subList(index(), end()).clear();
        }

        public Object get(int id) throws NotesException {
            return NONE;
        }

        public boolean set(int id, Object value) throws NotesException {
            return false;
        }
    }

    static int indexOf(List<Object> elements, Object element) {
        for (int k = 0; k < elements.size(); k++)
            if (elements.get(k) == element)
                return k;
        return -1;
    }

    // the item of a RichTextItem wrapper or handle
    static standin.store.Item of(Object self) throws Exception {
        return Item.of(handle(self));
    }

    private static int handle(Object self) throws Exception {
        return self instanceof Integer ? (Integer) self : Host.handleOf(self);
    }

    // adds an element where the next one goes
    private static Rich add(Object self, String kind) throws Exception {
        Rich r = new Rich(kind);
        add(of(self), r);
        return r;
    }

    private static void add(standin.store.Item item, Rich r) {
        Integer at = inserts.get(item);
        item.values.add(at == null ? item.values.size() : at, r);
        if (at != null)
            inserts.put(item, at + 1);
    }

    public static void NappendText(Object self, String text) throws Exception {
        add(self, "text").text = text;
    }

    // (the flag, a new paragraph or not, makes no difference to the stand-in)
    public static void NaddNewLine(Object self, int count, boolean paragraph) throws Exception {
        for (int k = 0; k < count; k++)
            add(self, "newline");
    }

    public static void NaddTab(Object self, int count) throws Exception {
        for (int k = 0; k < count; k++)
            add(self, "tab");
    }

    public static void NaddPageBreak(Object self, Object paragraphStyle) throws Exception {
        add(self, "pagebreak");
        if (paragraphStyle != null)
            NappendParagraphStyle(self, paragraphStyle);
    }

    public static void NappendStyle(Object self, Object style) throws Exception {
        add(self, "style").attributes.putAll(RichTextStyle.attributes(style));
    }

    public static void NappendParagraphStyle(Object self, Object style) throws Exception {
        add(self, "pstyle").attributes.putAll(RichTextParagraphStyle.attributes(style));
    }

    // a link to a document, a view or a database, by its database's replica id and UNIDs
    public static void NappendDocLink(Object self, Object target, String comment, String hotspot) throws Exception {
        Object o = Host.get(Host.handleOf(target)).obj;
        Rich r = new Rich("link");
        if (o instanceof Document) {
            Note n = Document.note(target);
            r.attributes.put("db", n.db.replicaId);
            r.attributes.put("doc", n.unid);
        } else if (o instanceof View) {
            r.attributes.put("db", ((View) o).db.replicaId);
            r.attributes.put("view", ((View) o).db.byId(((View) o).id).unid);
        } else
            r.attributes.put("db", Database.db(target).replicaId);
        r.attributes.put("comment", comment == null ? "" : comment);
        r.attributes.put("hotspot", hotspot == null ? "" : hotspot);
        add(of(self), r);
    }

    // rows by columns cells, of the widths (in twips) when given; the left margin is not kept
    public static void NappendTable(Object self, int rows, int columns, Vector widths, int margin, Vector attributes)
            throws Exception {
        Rich table = add(self, "table");
        table.attributes.put("rows", String.valueOf(rows));
        table.attributes.put("cols", String.valueOf(columns));
        if (widths != null)
            for (Object w : widths)
                table.attributes.merge("widths", String.valueOf(w), (a, b) -> a + " " + b);
        for (int k = 0; k < rows * columns; k++)
            add(self, "cell");
        add(self, "tableend");
    }

    public static void NappendRTItem(Object self, Object from) throws Exception {
        for (Object r : of(from).values)
            add(of(self), ((Rich) r).copy());
    }

    public static void NbeginSection(Object self, String title, Object titleStyle, Object barColor, boolean expand)
            throws Exception {
        Rich r = add(self, "section");
        r.attributes.put("title", title);
        r.attributes.put("expanded", String.valueOf(expand));
        if (titleStyle != null)
            r.attributes.put("titlestyle", RichTextStyle.text(titleStyle));
        if (barColor != null)
            r.attributes.put("barcolor", ColorObject.text(barColor));
    }

    public static void NendSection(Object self) throws Exception {
        add(self, "sectionend");
    }

    // Appending goes on at the start of target (inside it for a table cell or a section), or after
    // it (at the end of a cell or section); target is an element, a navigator at one, or a range.
    public static void NbeginInsert(Object self, Object target, boolean after) throws Exception {
        Object o = Host.get(Host.handleOf(target)).obj;
        List<Object> elements = of(self).values;
        if (o instanceof RichTextRange.Range) {
            inserts.put(of(self), after ? Math.min(((RichTextRange.Range) o).end, elements.size())
                    : ((RichTextRange.Range) o).begin);
            return;
        }
        int k = o instanceof Part ? ((Part) o).index() : ((RichTextNavigator.Navigator) o).position;
        if (k < 0 || k >= elements.size())
            throw new NotesException(4000, "Invalid insertion point");
        String kind = ((Rich) elements.get(k)).kind;
        if (kind.equals("cell") || kind.equals("section")) {
            k++;
            if (after)
                while (k < elements.size() && !List.of("cell", "tableend", "sectionend")
                        .contains(((Rich) elements.get(k)).kind))
                    k++;
        } else if (after)
            k = o instanceof Part ? ((Part) o).end() : k + 1;
        inserts.put(of(self), k);
    }

    public static void NendInsert(Object self) throws Exception {
        inserts.remove(of(self));
    }

    // the stand-in keeps every change at once: nothing is left to update
    public static void Nupdate(Object self) throws Exception {
    }

    // joins neighbouring texts
    public static void Ncompact(Object self) throws Exception {
        List<Object> elements = of(self).values;
        for (int k = elements.size() - 1; k > 0; k--)
            if (((Rich) elements.get(k)).kind.equals("text") && ((Rich) elements.get(k - 1)).kind.equals("text"))
                ((Rich) elements.get(k - 1)).text += ((Rich) elements.remove(k)).text;
    }

    public static String NgetUnformattedText(Object self) throws Exception {
        List<Object> elements = of(self).values;
        return Rich.text(elements, 0, elements.size());
    }

    // The text, without tabs when stripTabs is set, and lines longer than maxLength broken into
    // lines of that length (no line breaking when it is 0); splitLength is not used.
    public static String NgetFormattedText(Object self, boolean stripTabs, int maxLength, int splitLength)
            throws Exception {
        String text = NgetUnformattedText(self);
        if (stripTabs)
            text = text.replace("\t", "");
        if (maxLength <= 0)
            return text;
        StringBuilder s = new StringBuilder();
        for (String line : text.split("\n", -1)) {
            for (; line.length() > maxLength; line = line.substring(maxLength))
                s.append(line, 0, maxLength).append('\n');
            s.append(line).append('\n');
        }
        return s.substring(0, s.length() - 1);
    }

    // The item's navigator and range end at its end when they are used (Integer.MAX_VALUE), so
    // that they reach what is appended after they are made.
    public static int NcreateRTNav(Object self) throws Exception {
        int item = Host.handleOf(self);
        return Host.add(52, item, new RichTextNavigator.Navigator(item, 0, Integer.MAX_VALUE));
    }

    public static int NcreateRTRange(Object self) throws Exception {
        int item = Host.handleOf(self);
        return Host.add(53, item, new RichTextRange.Range(item, 0, Integer.MAX_VALUE));
    }

    // Only a file attachment (type 1454) is embedded; its name is the file's when none is given.
    public static int NembedObject(Object self, int type, String className, String source, String name)
            throws Exception {
        if (type != 1454)
            throw new NotesException(4395, "not supported by the stand-in: embedded objects of type " + type);
        File f = new File(source);
        Rich r = new Rich("file");
        r.attributes.put("name", name == null || name.isEmpty() ? f.getName() : name);
        r.attributes.put("source", source);
        try {
            r.text = Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot read " + source + ": " + e);
        }
        add(of(self), r);
        return EmbeddedObject.newHandle(Host.handleOf(self), r);
    }

    public static int NgetEmbeddedObject(Object self, String name) throws Exception {
        for (Object r : of(self).values)
            if (((Rich) r).kind.equals("file") && ((Rich) r).get("name").equalsIgnoreCase(name))
                return EmbeddedObject.newHandle(handle(self), (Rich) r);
        return 0;
    }

    // the handles of the attachments of the item with handle item
    static int[] embeddedObjects(int item) throws NotesException {
        return Item.of(item).values.stream().filter(r -> ((Rich) r).kind.equals("file"))
                .mapToInt(r -> EmbeddedObject.newHandle(item, (Rich) r)).toArray();
    }

    // the text of a style: its attributes as name=value, separated by spaces
    static String text(Map<String, String> attributes) {
        StringBuilder s = new StringBuilder();
        attributes.forEach((k, v) -> s.append(s.length() == 0 ? "" : " ").append(k).append('=').append(v));
        return s.toString();
    }

    static Map<String, String> attributes(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String a : text.trim().split(" "))
            if (a.contains("="))
                m.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        return m;
    }
}
