// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.RichTextTable (type 51), over a table element of a rich text item and its cells.
// Its colours are kept as r,g,b; 65535 for a count means one row, for a row the last one.
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Host;
import standin.store.Rich;

public class RichTextTable {

    static class Table extends RichTextItem.Part {

        Table(int item, Rich element) throws NotesException {
            super(item, element);
        }

        int count(String attribute) {
            return Integer.parseInt(element.get(attribute));
        }

        // the places of the cells of this table (not of the tables in them)
        List<Integer> cells() {
            List<Integer> l = new ArrayList<>();
            int depth = 0;
            for (int k = index() + 1; k < end() - 1; k++) {
                String kind = ((Rich) of.values.get(k)).kind;
                depth += kind.equals("table") ? 1 : kind.equals("tableend") ? -1 : 0;
                if (depth == 0 && kind.equals("cell"))
                    l.add(k);
            }
            return l;
        }

        public Object get(int id) throws NotesException {
            switch (id) {
            case 1760: return element.get("style").isEmpty() ? 0 : count("style");
            case 1764: return count("rows");
            case 1765: return count("cols");
            case 1769: return element.get("labels").isEmpty() ? null : element.get("labels").split("\n");
            case 1776: case 1777:
                String color = element.get(id == 1776 ? "color" : "altcolor");
                return color.isEmpty() ? 0 : ColorObject.newHandle(item, color);
            case 1780: return Boolean.parseBoolean(element.get("rtl"));
            }
            return NONE;
        }

        public boolean set(int id, Object value) {
            switch (id) {
            case 1760: element.attributes.put("style", String.valueOf(value)); return true;
            case 1769: element.attributes.put("labels", String.join("\n", (Vector<String>) value)); return true;
            case 1780: element.attributes.put("rtl", String.valueOf(value)); return true;
            }
            return false;
        }
    }

    private static Table of(Object self) throws Exception {
        return (Table) Host.get(Host.handleOf(self)).obj;
    }

    public static void Nremove(Object self) throws Exception {
        of(self).remove();
    }

    // count rows after row target (counted from 1)
    public static void NaddRow(Object self, int count, int target) throws Exception {
        Table t = of(self);
        int rows = t.count("rows"), columns = t.count("cols");
        count = count == 65535 ? 1 : count;
        target = target == 65535 || target > rows ? rows : target;
        List<Integer> cells = t.cells();
        int at = target < rows ? cells.get(target * columns) : t.end() - 1;
        for (int k = 0; k < count * columns; k++)
            t.of.values.add(at, new Rich("cell"));
        t.element.attributes.put("rows", String.valueOf(rows + count));
    }

    // count rows from row target (counted from 1) on; without a target, the last ones
    public static void NremoveRow(Object self, int count, int target) throws Exception {
        Table t = of(self);
        int rows = t.count("rows"), columns = t.count("cols");
        count = count == 65535 ? 1 : count;
        target = target == 65535 ? rows - count + 1 : target;
        if (target < 1 || count < 1 || target + count - 1 > rows)
            throw new NotesException(4000, "The table has no rows " + target + " to " + (target + count - 1));
        List<Integer> cells = t.cells();
        int to = target + count - 1 < rows ? cells.get((target + count - 1) * columns) : t.end() - 1;
        t.of.values.subList(cells.get((target - 1) * columns), to).clear();
        t.element.attributes.put("rows", String.valueOf(rows - count));
    }

    // 1778 the colour, 1779 the alternate colour
    public static void NsetColor(Object self, int property, Object color) throws Exception {
        of(self).element.attributes.put(property == 1778 ? "color" : "altcolor", ColorObject.text(color));
    }
}
