// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.ViewNavigator. The handle's object is a ViewNavigator of this class: the
// entries of a view (categories and documents) in walk order, as they were when it was made.
package standin.domino.local;

import java.util.List;

import standin.Host;
import standin.Props;

public class ViewNavigator implements Props {

    final List<ViewEntry> entries;

    private ViewNavigator(List<ViewEntry> entries) {
        this.entries = entries;
    }

    // a new ViewNavigator (type 44) of entries below the view with handle view
    static int newHandle(int view, List<ViewEntry> entries) {
        return Host.add(44, view, new ViewNavigator(entries));
    }

    public Object get(int id) {
        return id == 2250 ? entries.size() : NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    // nav as lotus.domino.local.CollectionPos: FIRST 0, LAST 1, NEXT 2, PREV 3, CHILD 5, PARENT 6;
    // a child or parent outside the navigator's entries is none
    public static int NgetEntry(Object self, int nav, Object pos) throws Exception {
        List<ViewEntry> l = ((ViewNavigator) Host.get(Host.handleOf(self)).obj).entries;
        int i = ViewEntry.index(pos);
        ViewEntry at = i < 1 ? null : l.get(i - 1);
        i = nav == 0 ? 1 : nav == 1 ? l.size() : nav == 2 ? i + 1 : nav == 3 ? i - 1
                : nav == 5 && at != null && !at.children.isEmpty() ? l.indexOf(at.children.get(0)) + 1
                : nav == 6 && at != null ? l.indexOf(at.parent) + 1 : 0;
        if (i < 1 || i > l.size())
            return 0;
        ViewEntry.place(pos, i, l.get(i - 1));
        return ViewEntry.newHandle(Host.handleOf(self), l.get(i - 1));
    }
}
