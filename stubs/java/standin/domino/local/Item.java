// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Item. The handle's object is an Item of this class, whose parent is the
// handle of the document: the item (a standin.store.Item) in that document's note, from which it
// works out the properties.
package standin.domino.local;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.When;

public class Item implements Props {

    private final int doc;
    private final standin.store.Item item;

    private Item(int doc, standin.store.Item item) {
        this.doc = doc;
        this.item = item;
    }

    // a new Item (type 5, a RichTextItem 6) below the document with handle doc
    public static int handle(int doc, standin.store.Item i) {
        return Host.add(i.type == lotus.domino.Item.RICHTEXT ? 6 : 5, doc, new Item(doc, i));
    }

    private static Item self(Object item) throws Exception {
        return (Item) Host.get(Host.handleOf(item)).obj;
    }

    // the stored item of an Item wrapper
    static standin.store.Item stored(Object item) throws NotesException {
        try {
            return self(item).item;
        } catch (NotesException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The value (1053) is read as the list (getValues, PropGetVector) or as its first value
    // (getValueString, getValueDouble, getValueInteger); the NotesBase native that reads tells which.
    private static String reader() {
        return StackWalker.getInstance().walk(s -> s.map(StackWalker.StackFrame::getMethodName)
                .filter(m -> m.startsWith("PropGet")).findFirst().get());
    }

    public Object get(int id) throws NotesException {
        if (item.type == lotus.domino.Item.RICHTEXT && (id == 1059 || id == 1352))
            return richText(id);
        switch (id) {
        case 1050: return item.name;
        case 1051: return item.type != lotus.domino.Item.TEXT ? item.type : item.readers ? lotus.domino.Item.READERS
                : item.authors ? lotus.domino.Item.AUTHORS : item.names ? lotus.domino.Item.NAMES : item.type;
        case 1052:
            int length = 0;
            for (Object v : item.values)
                length += v instanceof byte[] ? ((byte[]) v).length : v instanceof String
                        && item.type != lotus.domino.Item.DATETIMES ? ((String) v).getBytes(StandardCharsets.UTF_8).length : 8;
            return length;
        case 1053:
            switch (reader()) {
            case "PropGetVector": return Document.values(doc, item);
            case "PropGetString": return Document.string(item);
            case "PropGetDouble": return Document.number(item);
            default: return (int) Math.round(Document.number(item));
            }
        case 1054: return item.encrypted;
        case 1055: return item.signed;
        case 1056: return item.summary;
        case 1057: return item.isProtected;
        case 1059:
            List<String> texts = new ArrayList<>();
            for (Object v : item.values)
                texts.add(text(v));
            return String.join(";", texts);
        case 1060: return item.names;
        case 1061: return item.readers;
        case 1062: return item.authors;
        case 1063:
            return item.type != lotus.domino.Item.DATETIMES || item.values.isEmpty() ? 0
                    : DateTime.newHandle(doc, When.parse((String) item.values.get(0)));
        }
        return more(id);
    }

    // a number without a needless fraction, a date as DateTime's local text, nothing for custom data
    private String text(Object v) throws NotesException {
        if (v instanceof Double)
            return BigDecimal.valueOf((Double) v).stripTrailingZeros().toPlainString();
        if (v instanceof byte[])
            return "";
        if (item.type != lotus.domino.Item.DATETIMES)
            return (String) v;
        int h = DateTime.newHandle(doc, When.parse((String) v));
        String s = (String) ((Props) Host.get(h).obj).get(1260);
        Host.release(h);
        return s;
    }

    public boolean set(int id, Object value) throws NotesException {
        boolean on = Boolean.TRUE.equals(value);
        switch (id) {
        case 1053:
            standin.store.Item i = Document.item(item.name, value);
            item.type = i.type;
            item.values = i.values;
            return true;
        case 1054: item.encrypted = on; return true;
        case 1055: item.signed = on; return true;
        case 1056: item.summary = on; return true;
        case 1057: item.isProtected = on; return true;
        case 1060: item.names = on; return true;
        case 1061: item.readers = on; return true;
        case 1062: item.authors = on; return true;
        case 1063:
            // a DateTime's handle, shared for this call only (NotesBase.PropSetDate)
            When w = Document.of(value);
            Host.decRef((Integer) value);
            item.type = lotus.domino.Item.DATETIMES;
            item.values = new ArrayList<>(List.of(w.toString()));
            return true;
        }
        return false;
    }

    // removes the item from its document, when it is still there
    public static void Nremove(Object self) throws Exception {
        Item i = self(self);
        standin.store.Note n = Document.note(i.doc);
        if (n.item(i.item.name) == i.item)
            n.remove(i.item.name);
    }

    public static byte[] NgetValueCustomData(Object self, String className) throws Exception {
        return Document.data(self(self).item, className);
    }

    // (the caller does not use the result)
    public static int NsetValueCustomData(Object self, String className, byte[] data) throws Exception {
        standin.store.Item i = self(self).item, d = Document.data(i.name, className, data);
        i.type = d.type;
        i.dataClass = d.dataClass;
        i.values = d.values;
        return 0;
    }

    public static Vector NgetValueDateTimeArray(Object self) throws Exception {
        Item i = self(self);
        return Document.values(i.doc, i.item.type == lotus.domino.Item.DATETIMES ? i.item : null);
    }

    // Rich text and MIME items

    // the item of the Item with handle item
    static standin.store.Item of(int item) throws NotesException {
        return ((Item) Host.get(item).obj).item;
    }

    // the text (1059) or the attachments (1352) of a rich text item
    private Object richText(int id) throws NotesException {
        if (id == 1352)
            return RichTextItem.embeddedObjects(Host.add(6, doc, this));
        return standin.store.Rich.text(item.values, 0, item.values.size());
    }

    public static int NgetMIMEEntity(Object self) throws Exception {
        Item i = self(self);
        return i.item.type != standin.store.Item.MIME ? 0
                : MIMEEntity.newHandle(i.doc, (standin.store.Mime) i.item.values.get(0));
    }

    // The calls on an item's values.

    static standin.store.Item of(Object item) throws Exception {
        return self(item).item;
    }

    // Whether the item is saved with its document (1091) is not kept: it always is.
    static Object more(int id) {
        return id == 1091 ? (Object) true : NONE;
    }

    // The item's text (as getText), its runs of blanks made one unless disableSquish is set,
    // without the vowels inside words when dropVowels is set, cut to maxLength characters.
    public static String NabstractText(Object self, int maxLength, boolean disableSquish, boolean dropVowels)
            throws Exception {
        String text = (String) self(self).get(1059);
        if (!disableSquish)
            text = text.replaceAll("\\s+", " ").trim();
        if (dropVowels)
            text = text.replaceAll("(?i)(?<=\\w)[aeiou]", "");
        return text.substring(0, Math.min(text.length(), Math.max(0, maxLength)));
    }

    public static void NappendToTextList(Object self, Vector values) throws Exception {
        standin.store.Item i = self(self).item;
        if (i.type != lotus.domino.Item.TEXT)
            throw new NotesException(4399, "Item " + i.name + " is not a text item");
        i.values.addAll(Document.item(i.name, values).values);
    }

    // a String, a Number or a DateTime among the values
    public static boolean NcontainsValue(Object self, Object value) throws Exception {
        return self(self).item.values.containsAll(Document.item("", value).values);
    }

    public static int NcopyItemToDocument(Object self, Object doc, String name) throws Exception {
        if (doc == null)
            throw new NotesException(4406, "Missing document");
        standin.store.Item i = self(self).item.copy();
        if (name != null && !name.isEmpty())
            i.name = name;
        Document.note(doc).put(i);
        return handle(Host.handleOf(doc), i);
    }
}
