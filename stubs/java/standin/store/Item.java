// Stand-in for the host's native libraries (see the README, "Stand-ins"): one item of a note as the stand-in's
// database files keep it.
package standin.store;

import java.util.ArrayList;
import java.util.List;

public class Item {

    public String name;
    // the type, as lotus.domino.Item's constants (TEXT, NUMBERS, DATETIMES, ...); USERDATA for
    // custom data
    public int type;
    // the values: String for text and names, Double for numbers, the text of a standin.store.When
    // for dates, the bytes (byte[]) of custom data, the elements (Rich) of rich text, one Mime
    public List<Object> values = new ArrayList<>();
    // the class name of custom data
    public String dataClass;
    public boolean summary = true, names, readers, authors, isProtected, encrypted, signed;

    public static final int USERDATA = 14;
    // a MIME entity (a standin.store.Mime)
    public static final int MIME = 25;

    public Item(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public Item copy() {
        Item i = new Item(name, type);
        i.values = new ArrayList<>(values);
        i.values.replaceAll(v -> v instanceof Rich ? ((Rich) v).copy() : v instanceof Mime ? ((Mime) v).copy() : v);
        i.dataClass = dataClass;
        i.summary = summary;
        i.names = names;
        i.readers = readers;
        i.authors = authors;
        i.isProtected = isProtected;
        i.encrypted = encrypted;
        i.signed = signed;
        return i;
    }
}
