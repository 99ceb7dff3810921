// Stand-in for the host's native libraries (see the README, "Stand-ins"): full-text search. A
// database's full-text index is the file of its name with .ft after it, next to it in the data
// folder, which holds the time it was last brought up to date; a search needs none: a document
// matches a query when each of the words (AND between them left out) of one of the query's parts
// between OR is a word of the text of one of its items, without regard to case.
package standin.domino.local;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.store.Db;
import standin.store.Item;
import standin.store.Note;

class FT {

    static File index(Db db) {
        return new File(db.file.getPath() + ".ft");
    }

    static boolean matches(Note n, String query) {
        StringBuilder text = new StringBuilder();
        for (Item i : n.items())
            if (i.type != Item.USERDATA)
                for (Object v : i.values)
                    text.append(' ').append(v);
        List<String> words = List.of(text.toString().toLowerCase().split("\\W+"));
        part: for (String p : query.toLowerCase().split("\\bor\\b", -1)) {
            // Only plain words, OR, AND and a trailing * are understood. Domino's full-text query
            // syntax also treats NOT, quoted phrases, FIELD and ? as operators, but here they are
            // just words or separators.
            for (String q : p.split("[^\\w*]+"))
                if (!q.isEmpty() && !q.equals("and") && !words.contains(q.replace("*", ""))
                        && !(q.endsWith("*") && words.stream().anyMatch(w -> w.startsWith(q.replace("*", "")))))
                    continue part;
            return true;
        }
        return false;
    }

    // the notes of l that match the query, at most max of them when max is above 0
    static List<Note> search(List<Note> l, String query, int max) {
        List<Note> found = new ArrayList<>();
        for (Note n : l)
            if (matches(n, query) && (max <= 0 || found.size() < max))
                found.add(n);
        return found;
    }

    // the view's document entries that match the query, at most max of them when max is above 0
    static List<ViewEntry> searchEntries(List<ViewEntry> l, String query, int max) {
        List<ViewEntry> found = new ArrayList<>();
        for (ViewEntry e : l)
            if (matches(e.doc, query) && (max <= 0 || found.size() < max))
                found.add(e);
        return found;
    }
}
