// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.MIMEEntity (type 50): an entity (a standin.store.Mime) of the MIME item of a
// document, which changes with it at once. Encodings: 1725 none, 1726 quoted-printable, 1727 base64,
// 1728 7bit, 1729 8bit, 1730 binary. Content set from a stream is the stream's whole content, in
// the encoding given. getNextEntity and getPrevEntity walk the entities depth first, or breadth
// first with 1722.
package standin.domino.local;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Mime;

public class MIMEEntity implements Props {

    static final String[] ENCODINGS = { "", "quoted-printable", "base64", "7bit", "8bit", "binary" };

    private final int doc;
    private final Mime entity;

    private MIMEEntity(int doc, Mime entity) {
        this.doc = doc;
        this.entity = entity;
    }

    // a new MIMEEntity of entity m below the document with handle doc
    static int newHandle(int doc, Mime m) {
        return Host.add(50, doc, new MIMEEntity(doc, m));
    }

    private static MIMEEntity of(Object self) throws Exception {
        return (MIMEEntity) Host.get(Host.handleOf(self)).obj;
    }

    private String type() {
        String t = entity.value("Content-Type").split(";")[0].trim();
        return t.isEmpty() ? "text/plain" : t;
    }

    private Charset charset() {
        String c = Mime.param(entity.value("Content-Type"), "charset");
        return Charset.forName(c.isEmpty() ? "UTF-8" : c);
    }

    private String headers(List<String> names, boolean inclusive) {
        StringBuilder s = new StringBuilder();
        for (String[] h : entity.headers)
            if (names == null || names.stream().anyMatch(h[0]::equalsIgnoreCase) == inclusive)
                s.append(h[0]).append(": ").append(h[1]).append("\r\n");
        return s.toString();
    }

    public Object get(int id) throws NotesException {
        switch (id) {
        case 1710: return type().split("/")[0];
        case 1711: return type().contains("/") ? type().split("/")[1] : "";
        case 1712: return new String(entity.content, charset());
        case 1713: return headers(null, false);
        case 1714:
            int[] handles = new int[entity.headers.size()];
            for (int k = 0; k < handles.length; k++)
                handles[k] = MIMEHeader.newHandle(doc, entity, entity.headers.get(k));
            return handles;
        case 1715: return Mime.param(entity.value("Content-Type"), "charset");
        case 1716: return 1725 + Math.max(0, List.of(ENCODINGS).indexOf(entity.encoding()));
        case 1717: return entity.preamble;
        case 1718: case 1719:
            String b = Mime.param(entity.value("Content-Type"), "boundary");
            return b.isEmpty() ? "" : "--" + b + (id == 1719 ? "--" : "");
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        if (id != 1717)
            return false;
        entity.preamble = (String) value;
        return true;
    }

    // the entities of the tree of m, depth first or breadth first
    private static List<Mime> walk(Mime m, boolean breadth) {
        while (m.parent != null)
            m = m.parent;
        List<Mime> l = new ArrayList<>(List.of(m));
        for (int k = 0; k < l.size(); k++)
            if (breadth)
                l.addAll(l.get(k).children);
            else
                l.addAll(k + 1, l.get(k).children);
        return l;
    }

    public static int NgetEntity(Object self, int which, int search) throws Exception {
        MIMEEntity e = of(self);
        Mime m = e.entity, found = null;
        List<Mime> siblings = m.parent == null ? List.of(m) : m.parent.children;
        int k = siblings.indexOf(m);
        switch (which) {
        case 1740: case 1741:
            List<Mime> all = walk(m, search == 1722);
            int at = all.indexOf(m) + (which == 1740 ? 1 : -1);
            found = at >= 0 && at < all.size() ? all.get(at) : null;
            break;
        case 1742: found = k + 1 < siblings.size() ? siblings.get(k + 1) : null; break;
        case 1743: found = k > 0 ? siblings.get(k - 1) : null; break;
        case 1744: found = m.children.isEmpty() ? null : m.children.get(0); break;
        case 1745: found = m.parent; break;
        }
        return found == null ? 0 : newHandle(e.doc, found);
    }

    // a new child entity, after the child given or last; this entity becomes multipart
    public static int NcreateChild(Object self, Object after) throws Exception {
        MIMEEntity e = of(self);
        Mime child = new Mime();
        child.parent = e.entity;
        e.entity.boundary();
        List<Mime> children = e.entity.children;
        children.add(after == null ? children.size() : children.indexOf(of(after).entity) + 1, child);
        return newHandle(e.doc, child);
    }

    // a new multipart entity in the place of this one, with this one as its child
    public static int NcreateParent(Object self) throws Exception {
        MIMEEntity e = of(self);
        Mime parent = new Mime();
        if (e.entity.parent != null)
            e.entity.parent.children.set(e.entity.parent.children.indexOf(e.entity), parent);
        else
            for (standin.store.Item i : Document.note(e.doc).items())
                if (i.type == standin.store.Item.MIME && i.values.get(0) == e.entity)
                    i.values.set(0, parent);
        parent.parent = e.entity.parent;
        parent.set("MIME-Version", "1.0");
        parent.boundary();
        parent.children.add(e.entity);
        e.entity.parent = parent;
        return newHandle(e.doc, parent);
    }

    public static void Nremove(Object self) throws Exception {
        MIMEEntity e = of(self);
        if (e.entity.parent != null)
            e.entity.parent.children.remove(e.entity);
        else
            for (standin.store.Item i : Document.note(e.doc).items())
                if (i.type == standin.store.Item.MIME && i.values.get(0) == e.entity)
                    Document.note(e.doc).remove(i.name);
    }

    public static int NcreateHeader(Object self, String name) throws Exception {
        MIMEEntity e = of(self);
        String[] h = { name, "" };
        e.entity.headers.add(h);
        return MIMEHeader.newHandle(e.doc, e.entity, h);
    }

    // the n-th header of the name (counted from 1), 0 for none
    public static int NgetNthHeader(Object self, String name, int n) throws Exception {
        MIMEEntity e = of(self);
        for (String[] h : e.entity.headers)
            if (h[0].equalsIgnoreCase(name) && --n == 0)
                return MIMEHeader.newHandle(e.doc, e.entity, h);
        return 0;
    }

    // the headers named (inclusive) or not named in names; all of them for none
    public static String NgetSomeHeaders(Object self, Vector names, boolean inclusive) throws Exception {
        return of(self).headers(names, inclusive);
    }

    // the entity's text (with the headers NgetSomeHeaders gives) written into the stream
    public static void NgetEntityAsText(Object self, Object stream, Vector names, boolean inclusive) throws Exception {
        MIMEEntity e = of(self);
        String text = e.entity.toString();
        Stream.of(stream).write((e.headers(names, inclusive) + text.substring(e.headers(null, false).length()))
                .getBytes(StandardCharsets.ISO_8859_1));
    }

    public static void NgetContentAsBytes(Object self, Object stream, boolean decoded) throws Exception {
        Mime m = of(self).entity;
        Stream.of(stream).write(decoded ? m.content : Mime.encode(m.content, m.encoding()));
    }

    public static void NgetContentAsText(Object self, Object stream, boolean decoded) throws Exception {
        MIMEEntity e = of(self);
        Stream.of(stream).writeText(decoded ? new String(e.entity.content, e.charset())
                : new String(Mime.encode(e.entity.content, e.entity.encoding()), StandardCharsets.ISO_8859_1));
    }

    private static void content(MIMEEntity e, byte[] b, String type, int encoding) {
        if (!type.isEmpty())
            e.entity.set("Content-Type", type);
        encoding(e, encoding);
        e.entity.content = Mime.decode(b, e.entity.encoding());
    }

    private static void encoding(MIMEEntity e, int encoding) {
        String name = encoding > 1725 && encoding <= 1730 ? ENCODINGS[encoding - 1725] : "";
        if (name.isEmpty())
            e.entity.headers.removeIf(h -> h[0].equalsIgnoreCase("Content-Transfer-Encoding"));
        else
            e.entity.set("Content-Transfer-Encoding", name);
    }

    public static void NsetContentFromBytes(Object self, Object stream, String type, int encoding) throws Exception {
        content(of(self), Stream.of(stream).bytes(), type, encoding);
    }

    // the stream's text, in the charset of the content type (UTF-8 when it names none)
    public static void NsetContentFromText(Object self, Object stream, String type, int encoding) throws Exception {
        MIMEEntity e = of(self);
        if (!type.isEmpty())
            e.entity.set("Content-Type", type);
        content(e, Stream.of(stream).text().getBytes(encoding == 1726 || encoding == 1727
                ? StandardCharsets.ISO_8859_1 : e.charset()), "", encoding);
    }

    public static void NencodeContent(Object self, int encoding) throws Exception {
        encoding(of(self), encoding);
    }

    public static void NdecodeContent(Object self) throws Exception {
        encoding(of(self), 1725);
    }
}
