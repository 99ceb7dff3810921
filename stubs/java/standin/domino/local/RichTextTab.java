// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.RichTextTab (type 30): one tab of a paragraph style.
package standin.domino.local;

import standin.Host;
import standin.Props;

public class RichTextTab implements Props {

    private final RichTextParagraphStyle style;
    private final int[] tab;

    RichTextTab(RichTextParagraphStyle style, int[] tab) {
        this.style = style;
        this.tab = tab;
    }

    public Object get(int id) {
        return id == 1877 ? tab[0] : id == 1878 ? (Object) tab[1] : NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    public static void Nclear(Object self) throws Exception {
        RichTextTab t = (RichTextTab) Host.get(Host.handleOf(self)).obj;
        t.style.tabs.remove(t.tab);
    }
}
