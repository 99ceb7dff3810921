// Stand-in for the host's native libraries (see the README, "Stand-ins"): the formulas of evaluate, search and
// view selections, only a tiny subset: an optional SELECT, item names (which may hold dots; the
// values of the note's item, "" when it has none), string ("..." or {...}) and number literals,
// parentheses, =, !=, &, | and @All. A comparison of lists is true if any pair matches. Anything
// else throws "formula not supported by the stand-in".
package standin.store;

import java.util.Vector;

import lotus.domino.NotesException;

public class Formula {

    private final String formula;
    private final Note doc;
    private int pos;

    private Formula(String formula, Note doc) {
        this.formula = formula;
        this.doc = doc;
    }

    // the value of the formula on doc (null for none), a vector of String, Double or When
    public static Vector eval(String formula, Note doc) throws NotesException {
        Formula f = new Formula(formula, doc);
        f.skip();
        if (f.formula.regionMatches(true, f.pos, "SELECT", 0, 6)
                && (f.pos + 6 == f.formula.length() || !Character.isLetterOrDigit(f.formula.charAt(f.pos + 6)))) {
            f.pos += 6;
        }
        Vector v = f.or();
        f.skip();
        if (f.more() && f.formula.charAt(f.pos) == ';')
            f.pos++;
        f.skip();
        if (f.more())
            throw f.unsupported();
        return v;
    }

    // true if the formula selects doc: its value is a number other than 0
    public static boolean selects(String formula, Note doc) throws NotesException {
        return truth(eval(formula, doc));
    }

    private static boolean truth(Vector v) {
        return !v.isEmpty() && v.get(0) instanceof Double && (Double) v.get(0) != 0;
    }

    private static Vector bool(boolean b) {
        Vector v = new Vector();
        v.add(b ? 1.0 : 0.0);
        return v;
    }

    private Vector or() throws NotesException {
        Vector v = and();
        while (next("|"))
            v = bool(truth(v) | truth(and()));
        return v;
    }

    private Vector and() throws NotesException {
        Vector v = compare();
        while (next("&"))
            v = bool(truth(v) & truth(compare()));
        return v;
    }

    private Vector compare() throws NotesException {
        Vector a = operand();
        // Values of different types, such as text against a number, never match in this stub: =
        // gives 0 and != gives 1. The host's formula language stops with a data type error
        // instead.
        if (next("!=")) {
            Vector b = operand();
            for (Object x : a)
                for (Object y : b)
                    if (!x.equals(y))
                        return bool(true);
            return bool(false);
        }
        if (next("=")) {
            Vector b = operand();
            for (Object x : a)
                for (Object y : b)
                    if (x.equals(y))
                        return bool(true);
            return bool(false);
        }
        return a;
    }

    private Vector operand() throws NotesException {
        skip();
        if (!more())
            throw unsupported();
        char c = formula.charAt(pos);
        Vector v = new Vector();
        if (c == '(') {
            pos++;
            v = or();
            if (!next(")"))
                throw unsupported();
        } else if (c == '"' || c == '{') {
            char end = c == '"' ? '"' : '}';
            StringBuilder s = new StringBuilder();
            for (pos++; more() && formula.charAt(pos) != end; pos++) {
                if (c == '"' && formula.charAt(pos) == '\\' && pos + 1 < formula.length())
                    pos++;
                s.append(formula.charAt(pos));
            }
            if (!more())
                throw unsupported();
            pos++;
            v.add(s.toString());
        } else if (Character.isDigit(c) || c == '.') {
            int start = pos;
            while (more() && (Character.isDigit(formula.charAt(pos)) || formula.charAt(pos) == '.'))
                pos++;
            try {
                v.add(Double.valueOf(formula.substring(start, pos)));
            } catch (NumberFormatException e) {
                throw new NotesException(4000, "Formula error, not a number: " + formula.substring(start, pos));
            }
        } else if (c == '@' || Character.isLetter(c) || c == '_' || c == '$') {
            int start = pos++;
            while (more() && (Character.isLetterOrDigit(formula.charAt(pos)) || formula.charAt(pos) == '_'
                    || formula.charAt(pos) == '$' || formula.charAt(pos) == '.'))
                pos++;
            String name = formula.substring(start, pos);
            if (name.equalsIgnoreCase("@All"))
                return bool(true);
            if (c == '@')
                throw unsupported();
            Item i = doc == null ? null : doc.item(name);
            if (i == null || i.values.isEmpty() || i.type == Item.USERDATA)
                v.add("");
            else
                for (Object o : i.values)
                    v.add(i.type == lotus.domino.Item.DATETIMES ? When.parse((String) o) : o);
        } else {
            throw unsupported();
        }
        return v;
    }

    private boolean next(String op) {
        skip();
        if (!formula.startsWith(op, pos))
            return false;
        pos += op.length();
        return true;
    }

    private void skip() {
        while (more() && Character.isWhitespace(formula.charAt(pos)))
            pos++;
    }

    private boolean more() {
        return pos < formula.length();
    }

    private NotesException unsupported() {
        return new NotesException(4395, "formula not supported by the stand-in: " + formula);
    }
}
