// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.RichTextSection (type 83), over a section element of a rich text item, up to its
// sectionend.
package standin.domino.local;

import lotus.domino.NotesException;
import standin.Host;
import standin.store.Rich;

public class RichTextSection {

    static class Section extends RichTextItem.Part {

        Section(int item, Rich element) throws NotesException {
            super(item, element);
        }

        public Object get(int id) throws NotesException {
            switch (id) {
            case 3526: return element.get("title");
            case 3527: return RichTextStyle.newHandle(item, RichTextItem.attributes(element.get("titlestyle")));
            case 3528: return Boolean.parseBoolean(element.get("expanded"));
            case 3529:
                return element.get("barcolor").isEmpty() ? 0 : ColorObject.newHandle(item, element.get("barcolor"));
            }
            return NONE;
        }

        public boolean set(int id, Object value) {
            if (id != 3526 && id != 3528)
                return false;
            element.attributes.put(id == 3526 ? "title" : "expanded", String.valueOf(value));
            return true;
        }
    }

    private static Section of(Object self) throws Exception {
        return (Section) Host.get(Host.handleOf(self)).obj;
    }

    public static void Nremove(Object self) throws Exception {
        of(self).remove();
    }

    public static void NsetTitleStyle(Object self, Object style) throws Exception {
        of(self).element.attributes.put("titlestyle", RichTextStyle.text(style));
    }

    public static void NsetBarColor(Object self, Object color) throws Exception {
        of(self).element.attributes.put("barcolor", ColorObject.text(color));
    }
}
