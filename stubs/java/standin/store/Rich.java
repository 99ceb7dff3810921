// Stand-in for the host's native libraries (see the README, "Stand-ins"): one element of a rich text item.
// A rich text item's values are its elements in order, each a kind with attributes and text:
//   text (its text), newline, tab, pagebreak, style (the attributes of a RichTextStyle that it
//   sets for the text after it), pstyle (a paragraph style: alignment, ..., tabs "position:type ..."),
//   link (db, view, doc, comment, hotspot), table (rows, cols, ...) with one cell per table cell
//   and a tableend, section (title, expanded, ...) up to its sectionend, and file (an attached
//   file: name, source, its bytes in base64 as text).
package standin.store;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Rich {

    public final String kind;
    public final Map<String, String> attributes = new LinkedHashMap<>();
    public String text = "";

    public Rich(String kind) {
        this.kind = kind;
    }

    public Rich copy() {
        Rich r = new Rich(kind);
        r.attributes.putAll(attributes);
        r.text = text;
        return r;
    }

    public String get(String name) {
        String v = attributes.get(name);
        return v == null ? "" : v;
    }

    // the text that element k of elements shows: a text's text, a line end for a new line and the
    // start of a table row or a section, a tab, a form feed for a page break, a doclink's hotspot
    public static String text(List<Object> elements, int k) {
        Rich r = (Rich) elements.get(k);
        switch (r.kind) {
        case "text": return r.text;
        case "tab": return "\t";
        case "pagebreak": return "\f";
        case "link": return r.get("hotspot");
        case "newline": case "tableend": case "sectionend": return "\n";
        case "section": return r.get("title") + "\n";
        case "cell":
            // a cell starts a line when it starts a row, else a tab parts it from the one before
            int n = 0, table = k;
            while (!((Rich) elements.get(table)).kind.equals("table"))
                if (((Rich) elements.get(table--)).kind.equals("cell"))
                    n++;
            int columns = Integer.parseInt(((Rich) elements.get(table)).get("cols"));
            return n == 1 ? "" : (n - 1) % columns == 0 ? "\n" : "\t";
        }
        return "";
    }

    // the text of elements from..to (to excluded)
    public static String text(List<Object> elements, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int k = from; k < to; k++)
            s.append(text(elements, k));
        return s.toString();
    }
}
