// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.RichTextRange (type 53). A Range is the elements begin..end (end excluded) of a
// rich text item; the item's own range, and one reset, ends at the item's end (Integer.MAX_VALUE).
// findandReplace replaces every match in its texts (options 1: any case).
package standin.domino.local;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Rich;

public class RichTextRange {

    static class Range implements Props {

        final int item;
        int begin, end;

        Range(int item, int begin, int end) {
            this.item = item;
            this.begin = begin;
            this.end = end;
        }

        List<Object> elements() throws NotesException {
            return Item.of(item).values;
        }

        // the style that the elements before k set, and those that start at k
        Map<String, String> style(int k) throws NotesException {
            Map<String, String> m = new LinkedHashMap<>();
            for (int j = 0; j < elements().size() && (j < k || ((Rich) elements().get(j)).kind.equals("style")); j++)
                if (((Rich) elements().get(j)).kind.equals("style"))
                    m.putAll(((Rich) elements().get(j)).attributes);
            return m;
        }

        public Object get(int id) throws NotesException {
            RichTextNavigator.Navigator nav = new RichTextNavigator.Navigator(item, begin, end);
            boolean empty = begin >= Math.min(end, elements().size());
            switch (id) {
            case 2995: return empty ? 0 : nav.typeOf(begin);
            case 2996:
                return nav.find(3, 1, begin) ? ((Rich) elements().get(nav.position)).text : "";
            case 2997:
                return nav.find(3, 1, begin)
                        ? Rich.text(elements(), nav.position, Math.min(end, nav.end(nav.position))) : "";
            case 2998: return RichTextStyle.newHandle(item, style(begin));
            case 2999: return Host.add(52, item, nav);
            }
            return NONE;
        }

        public boolean set(int id, Object value) {
            return false;
        }
    }

    private static Range of(Object self) throws Exception {
        return (Range) Host.get(Host.handleOf(self)).obj;
    }

    // the style is set from the start of the range; after its end, the style before it again
    public static void NsetStyle(Object self, Object style) throws Exception {
        Range r = of(self);
        Rich set = new Rich("style"), back = new Rich("style");
        set.attributes.putAll(RichTextStyle.attributes(style));
        for (String a : set.attributes.keySet())
            back.attributes.put(a, r.style(r.end).getOrDefault(a, a.equals("font") || a.equals("size") ? "255" : "0"));
        r.elements().add(Math.min(r.end, r.elements().size()), back);
        r.elements().add(r.begin, set);
        r.end += r.end < Integer.MAX_VALUE ? 2 : 0;
    }

    public static void Nremove(Object self) throws Exception {
        Range r = of(self);
        r.elements().subList(r.begin, Math.min(r.end, r.elements().size())).clear();
        r.end = r.begin;
    }

    // 3003 sets the start (at an element, a navigator's element or a range's start), 3004 the
    // end (after it)
    public static void NrngSet(Object self, int property, Object at) throws Exception {
        Range r = of(self);
        Object o = Host.get(Host.handleOf(at)).obj;
        int k = o instanceof RichTextNavigator.Navigator ? ((RichTextNavigator.Navigator) o).position
                : o instanceof RichTextItem.Part ? (property == 3003 ? ((RichTextItem.Part) o).index()
                : ((RichTextItem.Part) o).end() - 1) : property == 3003 ? ((Range) o).begin : ((Range) o).end - 1;
        if (property == 3003)
            r.begin = k;
        else
            r.end = k + 1;
    }

    public static void NrngReset(Object self, boolean begin, boolean end) throws Exception {
        Range r = of(self);
        if (begin)
            r.begin = 0;
        if (end)
            r.end = Integer.MAX_VALUE;
    }

    public static int NfindReplace(Object self, String target, String replacement, long options) throws Exception {
        Range r = of(self);
        // Bits of options other than 1 are ignored. Every match in each text element of the range
        // is replaced, and the count of them returned, whether or not the replace-all bit is set.
        // Domino replaces only the first match without RT_REPL_ALL, and it also honours the accent
        // and pitch bits.
        Pattern p = Pattern.compile(Pattern.quote(target), (options & 1) != 0 ? Pattern.CASE_INSENSITIVE : 0);
        int count = 0;
        for (int k = r.begin; k < Math.min(r.end, r.elements().size()); k++) {
            Rich e = (Rich) r.elements().get(k);
            if (!e.kind.equals("text"))
                continue;
            for (Matcher m = p.matcher(e.text); m.find();)
                count++;
            e.text = p.matcher(e.text).replaceAll(Matcher.quoteReplacement(replacement));
        }
        return count;
    }

    public static int Nclone(Object self) throws Exception {
        Range r = of(self);
        return Host.add(53, r.item, new Range(r.item, r.begin, r.end));
    }
}
