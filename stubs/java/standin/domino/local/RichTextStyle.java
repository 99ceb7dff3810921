// Stand-in for the host's native libraries (see the README, "Stand-ins"): a RichTextStyle (type 26). Its
// properties (bold 1805 to pass-through HTML 1814) are kept in the handle's property map; 255
// means not set, so that appending the style leaves that attribute as it was.
package standin.domino.local;

import java.util.LinkedHashMap;
import java.util.Map;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;

public class RichTextStyle implements Props {

    // the attribute of a style element (standin.store.Rich) for each property from 1805 on
    static final String[] NAMES = { "bold", "italic", "underline", "strikethrough", "font", "effects", "size",
            "color", null, "passthruhtml" };

    private final int handle;

    private RichTextStyle(int handle) {
        this.handle = handle;
    }

    // a new style below the object with handle parent, with the attributes given set
    static int newHandle(int parent, Map<String, String> attributes) throws NotesException {
        int h = Host.add(26, parent, null);
        Host.get(h).obj = new RichTextStyle(h);
        for (int k = 0; k < NAMES.length; k++)
            if (NAMES[k] != null)
                Host.get(h).props.put(1805 + k, Integer.parseInt(attributes.getOrDefault(NAMES[k], "255")));
        return h;
    }

    // the attributes that a style (a wrapper) sets
    static Map<String, String> attributes(Object style) throws Exception {
        Map<String, String> m = new LinkedHashMap<>();
        Map<Integer, Object> props = Host.get(Host.handleOf(style)).props;
        for (int k = 0; k < NAMES.length; k++)
            if (NAMES[k] != null && (Integer) props.get(1805 + k) != 255)
                m.put(NAMES[k], String.valueOf(props.get(1805 + k)));
        return m;
    }

    static String text(Object style) throws Exception {
        return RichTextItem.text(attributes(style));
    }

    // isDefault: no attribute set
    public Object get(int id) throws NotesException {
        if (id != 1804)
            return NONE;
        for (int k = 0; k < NAMES.length; k++)
            if (NAMES[k] != null && (Integer) Host.get(handle).props.get(1805 + k) != 255)
                return false;
        return true;
    }

    public boolean set(int id, Object value) {
        return false;
    }
}
