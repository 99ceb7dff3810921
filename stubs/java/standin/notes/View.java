// Stand-in for the host's native libraries (see the README, "Stand-ins"): the native of
// lotus.notes.View that lotus.domino.local.View does not have.
package standin.notes;

import lotus.domino.NotesException;

public class View {

    // The stand-in has no full-text index: no query leaves the view as it is (0 for all documents).
    public static int NFTSearch(Object self, String query, int max) throws Exception {
        if (query != null && !query.isEmpty())
            throw new NotesException(4395, "not supported by the stand-in: full-text search of a view");
        return 0;
    }
}
