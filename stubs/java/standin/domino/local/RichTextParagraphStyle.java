// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.RichTextParagraphStyle (type 29). Its properties (alignment 1860 to pagination
// 1867) are kept in the handle's property map, its tabs here, each {position, type}.
package standin.domino.local;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;

public class RichTextParagraphStyle implements Props {

    // the attribute of a pstyle element (standin.store.Rich) for each property from 1860 on
    static final String[] NAMES = { "alignment", "spacing", "above", "below", "leftmargin", "rightmargin",
            "firstleftmargin", "pagination" };
    // the values of a new style: left aligned, single spaced, margins of an inch (in twips)
    private static final int[] DEFAULTS = { 0, 0, 0, 0, 1440, 0, 1440, 0 };

    final int handle;
    final List<int[]> tabs = new ArrayList<>();

    private RichTextParagraphStyle(int handle) {
        this.handle = handle;
    }

    static int newHandle(int parent) throws NotesException {
        int h = Host.add(29, parent, null);
        Host.get(h).obj = new RichTextParagraphStyle(h);
        for (int k = 0; k < NAMES.length; k++)
            Host.get(h).props.put(1860 + k, DEFAULTS[k]);
        return h;
    }

    private static RichTextParagraphStyle of(Object self) throws Exception {
        return (RichTextParagraphStyle) Host.get(Host.handleOf(self)).obj;
    }

    // the attributes of a pstyle element of a style (a wrapper); tabs as "position:type ..."
    static Map<String, String> attributes(Object style) throws Exception {
        Map<String, String> m = new LinkedHashMap<>();
        for (int k = 0; k < NAMES.length; k++)
            m.put(NAMES[k], String.valueOf(Host.get(Host.handleOf(style)).props.get(1860 + k)));
        List<String> tabs = new ArrayList<>();
        for (int[] t : of(style).tabs)
            tabs.add(t[0] + ":" + t[1]);
        m.put("tabs", String.join(" ", tabs));
        return m;
    }

    public Object get(int id) throws NotesException {
        if (id != 1868)
            return NONE;
        int[] handles = new int[tabs.size()];
        for (int k = 0; k < handles.length; k++)
            handles[k] = Host.add(30, handle, new RichTextTab(this, tabs.get(k)));
        return handles;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    // a tab at position (in twips) of the type (0 left, 1 right, 2 decimal, 3 center), in order
    public static void NsetTab(Object self, int position, int type) throws Exception {
        List<int[]> tabs = of(self).tabs;
        int k = 0;
        while (k < tabs.size() && tabs.get(k)[0] < position)
            k++;
        tabs.add(k, new int[] {position, type});
    }

    // count tabs, the first at start and then every interval
    public static void NsetTabs(Object self, int count, int start, int interval, int type) throws Exception {
        for (int k = 0; k < count; k++)
            NsetTab(self, start + k * interval, type);
    }

    public static void NclearAllTabs(Object self) throws Exception {
        of(self).tabs.clear();
    }
}
