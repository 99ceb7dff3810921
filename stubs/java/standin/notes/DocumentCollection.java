// Stand-in for the host's native libraries (see the README, "Stand-ins"): the native of
// lotus.notes.DocumentCollection that lotus.domino.local.DocumentCollection does not have.
package standin.notes;

import standin.Host;
import standin.store.Note;

public class DocumentCollection {

    // The stand-in has no full-text index: the documents left are those with a text value that
    // holds the query (any case), at most max of them when max is above 0; no query keeps them all.
    public static void NFTSearch(Object self, String query, int max) throws Exception {
        java.util.List<Note> notes = ((standin.domino.local.DocumentCollection) Host.get(Host.handleOf(self)).obj).notes;
        if (query != null && !query.isEmpty())
            notes.removeIf(n -> n.items().stream().noneMatch(i -> i.type == lotus.domino.Item.TEXT
                    && i.values.stream().anyMatch(v -> ((String) v).toLowerCase().contains(query.toLowerCase()))));
        while (max > 0 && notes.size() > max)
            notes.remove(notes.size() - 1);
    }
}
