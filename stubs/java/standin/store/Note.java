// Stand-in for the host's native libraries (see the README, "Stand-ins"): one note (a document or a design
// note) of a database file.
package standin.store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Note {

    public final Db db;
    public int id;
    public String unid;
    // "document", "view", "form", "agent", "profile", ...
    public String noteClass = "document";
    public long created, modified;
    // the UNID of the parent document of a response, null for a main document
    public String parent;
    public boolean deleted;
    // the items by their names in lower case (item names are not case sensitive)
    private final Map<String, Item> items = new LinkedHashMap<>();

    public Note(Db db) {
        this.db = db;
    }

    // a copy of this note and its items, of the same database, id and UNID
    public Note copy() {
        Note n = new Note(db);
        n.id = id;
        n.unid = unid;
        n.noteClass = noteClass;
        n.created = created;
        n.modified = modified;
        n.parent = parent;
        n.deleted = deleted;
        for (Item i : items())
            n.add(i.copy());
        return n;
    }

    public Item item(String name) {
        return items.get(name.toLowerCase());
    }

    public List<Item> items() {
        return new ArrayList<>(items.values());
    }

    // puts item in the place of the items of its name
    public void put(Item item) {
        items.keySet().removeIf(k -> k.startsWith(item.name.toLowerCase() + "\0"));
        items.put(item.name.toLowerCase(), item);
    }

    // adds item as one more of its name; item gives the first
    public void add(Item item) {
        String key = item.name.toLowerCase();
        for (int k = 1; items.containsKey(key); k++)
            key = item.name.toLowerCase() + "\0" + k;
        items.put(key, item);
    }

    // removes the items of the name; the first of them
    public Item remove(String name) {
        items.keySet().removeIf(k -> k.startsWith(name.toLowerCase() + "\0"));
        return items.remove(name.toLowerCase());
    }

    // the first value of an item as text, "" when there is none
    public String text(String name) {
        Item i = item(name);
        return i == null || i.values.isEmpty() ? "" : String.valueOf(i.values.get(0));
    }

    public void putText(String name, String value) {
        Item i = new Item(name, lotus.domino.Item.TEXT);
        i.values.add(value);
        put(i);
    }

    // the responses saved below this note
    public List<Note> responses() {
        List<Note> l = new ArrayList<>();
        for (Note n : db.notes())
            if (unid.equals(n.parent))
                l.add(n);
        return l;
    }
}
