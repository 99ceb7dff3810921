// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.ViewEntryCollection. The handle's object is a ViewEntryCollection of this
// class: the document entries of a view, in view order, as they were when it was made.
package standin.domino.local;

import java.util.List;

import standin.Host;
import standin.Props;

public class ViewEntryCollection implements Props {

    final List<ViewEntry> entries;

    private ViewEntryCollection(List<ViewEntry> entries) {
        this.entries = entries;
    }

    // a new ViewEntryCollection (type 28) of entries below the view with handle view
    static int newHandle(int view, List<ViewEntry> entries) {
        return Host.add(28, view, new ViewEntryCollection(entries));
    }

    public Object get(int id) {
        return id == 2230 ? entries.size() : NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    // nav as lotus.domino.local.CollectionPos: FIRST 0, LAST 1, NEXT 2, PREV 3, NTH 4 (index from 1)
    public static int NgetEntry(Object self, int nav, int index, Object pos) throws Exception {
        List<ViewEntry> l = ((ViewEntryCollection) Host.get(Host.handleOf(self)).obj).entries;
        int i = ViewEntry.index(pos);
        i = nav == 0 ? 1 : nav == 1 ? l.size() : nav == 2 ? i + 1 : nav == 3 ? i - 1 : nav == 4 ? index : 0;
        if (i < 1 || i > l.size())
            return 0;
        ViewEntry.place(pos, i, l.get(i - 1));
        return ViewEntry.newHandle(Host.handleOf(self), l.get(i - 1));
    }
}
