// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.RichTextNavigator (type 52). A Navigator walks the elements of a rich text item
// (from..to) and stands at one of them. Element types: 1 table, 3 text run, 4 text paragraph,
// 5 doclink, 6 section, 7 table cell, 8 file attachment; 65535 is the type of the element it stands
// at, any type before it stands at one. A string search stands at the text run that holds the
// string: match type 1 ignores case.
package standin.domino.local;

import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Rich;

public class RichTextNavigator {

    static final String[] KINDS = { null, "table", null, "text", "paragraph", "link", "section", "cell", "file" };

    static class Navigator implements Props {

        final int item;
        final int from, to;
        int position = -1, type, offset;

        Navigator(int item, int from, int to) {
            this.item = item;
            this.from = from;
            this.to = to;
        }

        List<Object> elements() throws NotesException {
            return Item.of(item).values;
        }

        // the type of element k
        int typeOf(int k) throws NotesException {
            for (int t = 1; t < KINDS.length; t++)
                if (is(k, t))
                    return t;
            return 0;
        }

        boolean is(int k, int type) throws NotesException {
            List<Object> elements = elements();
            String kind = ((Rich) elements.get(k)).kind;
            if (type == 0)
                return typeOf(k) != 0;
            if (type != 4)
                return type > 0 && type < KINDS.length && kind.equals(KINDS[type]);
            // a paragraph starts at a text with no text before it in its paragraph
            if (!kind.equals("text"))
                return false;
            while (--k >= 0 && !List.of("text", "newline", "pagebreak", "pstyle", "cell", "tableend", "section",
                    "sectionend").contains(((Rich) elements.get(k)).kind))
                ;
            return k < 0 || !((Rich) elements.get(k)).kind.equals("text");
        }

        // stands at the count-th element of the type after start (65535: the last one)
        boolean find(int type, int count, int start) throws NotesException {
            if (type == 65535)
                type = this.type;
            int last = -1, n = 0, end = Math.min(to, elements().size());
            for (int k = start; k < end; k++)
                if (is(k, type)) {
                    last = k;
                    if (++n == count)
                        break;
                }
            if (last < 0 || count != 65535 && n != count)
                return false;
            position = last;
            this.type = type == 0 ? typeOf(last) : type;
            offset = 0;
            return true;
        }

        // the handle of the element it stands at, 0 for none
        int element() throws NotesException {
            if (position < 0)
                return 0;
            Rich r = (Rich) elements().get(position);
            switch (type == 0 ? typeOf(position) : type) {
            case 1: return Host.add(51, item, new RichTextTable.Table(item, r));
            case 7: return Host.add(53, item, new RichTextRange.Range(item, position + 1, end(position + 1)));
            case 3: return Host.add(53, item, new RichTextRange.Range(item, position, position + 1));
            case 4: return Host.add(53, item, new RichTextRange.Range(item, position, end(position)));
            case 5: return Host.add(81, item, new RichTextDoclink.Doclink(item, r));
            case 6: return Host.add(83, item, new RichTextSection.Section(item, r));
            case 8: return EmbeddedObject.newHandle(item, r);
            }
            return 0;
        }

        // the end of the cell or paragraph from k on
        int end(int k) throws NotesException {
            List<Object> elements = elements();
            while (k < elements.size() && !List.of("newline", "pagebreak", "cell", "tableend", "section", "sectionend")
                    .contains(((Rich) elements.get(k)).kind))
                k++;
            return k;
        }

        // stands at the next text run from element k, character offset, that holds s
        boolean findString(String s, long match, int k, int offset) throws NotesException {
            boolean anyCase = (match & 1) != 0;
            for (int end = Math.min(to, elements().size()); k < end; k++, offset = 0) {
                Rich r = (Rich) elements().get(k);
                int at = !r.kind.equals("text") ? -1 : anyCase ? r.text.toLowerCase().indexOf(s.toLowerCase(), offset)
                        : r.text.indexOf(s, offset);
                if (at >= 0) {
                    position = k;
                    type = 3;
                    this.offset = at;
                    return true;
                }
            }
            return false;
        }

        public Object get(int id) {
            return NONE;
        }

        public boolean set(int id, Object value) {
            return false;
        }
    }

    static Navigator of(Object self) throws Exception {
        return (Navigator) Host.get(Host.handleOf(self)).obj;
    }

    public static boolean NfindNthElement(Object self, int type, int n) throws Exception {
        return of(self).find(type, n, of(self).from);
    }

    public static boolean NfindNextElement(Object self, int type, int n) throws Exception {
        Navigator nav = of(self);
        return nav.find(type, n, nav.position < 0 ? nav.from : nav.position + 1);
    }

    public static int NgetElement(Object self) throws Exception {
        return of(self).element();
    }

    public static int NgetNthElement(Object self, int type, int n) throws Exception {
        return NfindNthElement(self, type, n) ? of(self).element() : 0;
    }

    public static int NgetNextElement(Object self, int type, int n) throws Exception {
        return NfindNextElement(self, type, n) ? of(self).element() : 0;
    }

    public static int NgetLastElement(Object self, int type) throws Exception {
        return NfindNthElement(self, type, 65535) ? of(self).element() : 0;
    }

    public static boolean NfindFirstString(Object self, String s, long match) throws Exception {
        return of(self).findString(s, match, of(self).from, 0);
    }

    public static boolean NfindNextString(Object self, String s, long match) throws Exception {
        Navigator nav = of(self);
        return nav.position < 0 ? nav.findString(s, match, nav.from, 0)
                : nav.findString(s, match, nav.position, nav.offset + 1);
    }

    public static int Nclone(Object self) throws Exception {
        Navigator nav = of(self), copy = new Navigator(nav.item, nav.from, nav.to);
        copy.position = nav.position;
        copy.type = nav.type;
        copy.offset = nav.offset;
        return Host.add(52, nav.item, copy);
    }

    // stands at an element (of an element's wrapper, a navigator or a range's start)
    public static void NsetPosition(Object self, Object at) throws Exception {
        Navigator nav = of(self);
        Object o = Host.get(Host.handleOf(at)).obj;
        nav.position = o instanceof RichTextItem.Part ? ((RichTextItem.Part) o).index()
                : o instanceof Navigator ? ((Navigator) o).position : ((RichTextRange.Range) o).begin;
        nav.type = o instanceof Navigator ? ((Navigator) o).type : nav.typeOf(nav.position);
        nav.offset = o instanceof Navigator ? ((Navigator) o).offset : 0;
    }

    // stands at the end of an element: after the last character of a text
    public static void NsetPositionAtEnd(Object self, Object at) throws Exception {
        NsetPosition(self, at);
        Navigator nav = of(self);
        nav.offset = ((Rich) nav.elements().get(nav.position)).text.length();
    }

    public static void NsetCharOffset(Object self, int offset) throws Exception {
        of(self).offset = offset;
    }
}
