// Stand-in for the host's native libraries (see the README, "Stand-ins"): the properties of
// lotus.domino.local.ViewColumn. The handle's object is a ViewColumn of this class: a column of a
// view by its item name, which is one of a column only, kept in the view note's column items (see
// View). The properties not kept there stay in the handle.
package standin.domino.local;

import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;

public class ViewColumn implements Props {

    private final View view;
    private String item;

    private ViewColumn(View view, String item) {
        this.view = view;
        this.item = item;
    }

    // a new ViewColumn (type 15) of column c (from 0) below the view
    static int newHandle(View view, int c) throws NotesException {
        return Host.add(15, view.handle, new ViewColumn(view, (String) view.col(2).get(c)));
    }

    // true if formula f is just the name of an item
    static boolean isField(String f) {
        return f.matches("[A-Za-z_$][A-Za-z0-9_$]*");
    }

    private String text(int k) throws NotesException {
        return String.valueOf(view.col(k).get(c()));
    }

    // the column's place, from 0
    private int c() throws NotesException {
        return view.col(2).indexOf(item);
    }

    public Object get(int id) throws NotesException {
        int c = c();
        switch (id) {
        case 1430: return text(0);
        case 1431: return text(2);
        case 1432: return c + 1;
        case 1433: return text(1);
        case 1434: return view.flag(c, "sorted");
        case 1435: return view.flag(c, "category");
        case 1436: return view.flag(c, "hidden");
        case 1884: return view.flag(c, "descending");
        case 1930: return isField(text(1));
        case 1931: return !text(1).trim().isEmpty() && !isField(text(1));
        }
        return more(id);
    }

    public boolean set(int id, Object value) throws NotesException {
        int c = c();
        switch (id) {
        case 1430:
            view.col(0).set(c, value);
            break;
        case 1432:
            int to = Math.max(0, Math.min((Integer) value - 1, view.columns() - 1));
            for (int k = 0; k < View.COLUMN.length; k++) {
                List<Object> l = view.col(k);
                l.add(to, l.remove(c));
            }
            break;
        case 1433:
            item = item.equals(value) ? item : view.itemName((String) value);
            view.col(2).set(c, item);
            view.col(1).set(c, value);
            break;
        case 1434:
            view.flag(c, "sorted", (Boolean) value);
            return true;
        case 1436:
            view.flag(c, "hidden", (Boolean) value);
            return true;
        case 1884:
            view.flag(c, "descending", (Boolean) value);
            return true;
        default:
            if (ACL.index(KEPT, id) < 0)
                return false;
            view.col(4).set(c, View.keep((String) view.col(4).get(c), id, value));
        }
        view.save();
        return true;
    }

    // The properties of the column's look (width, fonts, alignment, formats) and its resorting,
    // kept in $ColProps, with their values until they are set: a width of 10
    // characters, fonts of 10 points, the rest off, 0 or empty.
    private static final int[] KEPT = { 1437, 1885, 1886, 1887, 1888, 1889, 1890, 1891, 1892, 1893, 1894, 1895,
            1915, 1916, 1917, 2133, 2134, 2135, 2136, 2137, 2138, 2139, 2140, 1438, 1881, 1882, 1883, 1897, 1898,
            1905, 1906, 1907, 1908, 1909, 1910, 1911, 1912, 2130, 2131, 2132, 2145, 1896, 1899, 2129 };

    private Object more(int id) throws NotesException {
        int k = ACL.index(KEPT, id);
        Object fallback = k < 23 ? (Object) false : id == 1438 || id == 1905 || id == 2132 ? (Object) 10 : k < 41 ? (Object) 0 : "";
        return k < 0 ? NONE : View.kept(text(4), id, fallback);
    }
}
