// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.RichTextDoclink (type 81), over a link element of a rich text item.
package standin.domino.local;

import lotus.domino.NotesException;
import standin.Host;
import standin.store.Rich;

public class RichTextDoclink {

    // the attribute of the link element for each property from 3500 on
    private static final String[] NAMES = { "db", "view", "doc", "comment", "server", "hotspot" };

    static class Doclink extends RichTextItem.Part {

        Doclink(int item, Rich element) throws NotesException {
            super(item, element);
        }

        public Object get(int id) throws NotesException {
            if (id == 3506)
                return RichTextStyle.newHandle(item, RichTextItem.attributes(element.get("hotspotstyle")));
            return id >= 3500 && id <= 3505 ? element.get(NAMES[id - 3500]) : NONE;
        }

        public boolean set(int id, Object value) {
            if (id < 3500 || id > 3505)
                return false;
            element.attributes.put(NAMES[id - 3500], (String) value);
            return true;
        }
    }

    private static Doclink of(Object self) throws Exception {
        return (Doclink) Host.get(Host.handleOf(self)).obj;
    }

    public static void Nremove(Object self) throws Exception {
        of(self).remove();
    }

    public static void NsetHotSpotTextStyle(Object self, Object style) throws Exception {
        of(self).element.attributes.put("hotspotstyle", RichTextStyle.text(style));
    }
}
