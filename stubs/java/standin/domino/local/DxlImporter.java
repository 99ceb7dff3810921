// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.DxlImporter (type 56). It reads the stand-in's DXL (see DxlExporter), from a
// string, a stream or the text of a rich text item, and adds each note to the database as a new
// note, with its UNID unless the database has a note of that UNID already. The ids of the notes it
// added are listed in order.
package standin.domino.local;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Note;

public class DxlImporter implements Props {

    private final List<String> ids = new ArrayList<>();

    static int newHandle(int session) throws NotesException {
        int h = Host.add(56, session, new DxlImporter());
        Host.get(h).props.putAll(Map.of(3870, "", 3871, "", 3872, true, 3089, 0, 3085, 0, 3086, 0, 3087, 0, 3093, 0,
                3088, false, 3090, false));
        Host.get(h).props.put(3092, false);
        return h;
    }

    private static DxlImporter of(Object self) throws Exception {
        return (DxlImporter) Host.get(Host.handleOf(self)).obj;
    }

    public Object get(int id) {
        return id == 3091 ? ids.size() : NONE;
    }

    public boolean set(int id, Object value) {
        // No property can be set in this stub, so every import adds new notes. In
        // lotus.domino.DxlImporter, options such as setDocumentImportOption can instead have it
        // replace or update notes that already exist.
        return false;
    }

    public static void NimportDxl(Object self, Object source, Object database) throws Exception {
        Object o = Host.get(Host.handleOf(source)).obj;
        NimportDxlString(self, o instanceof Stream ? ((Stream) o).text()
                : RichTextItem.NgetUnformattedText(source), database);
    }

    public static void NimportDxlString(Object self, String dxl, Object database) throws Exception {
        Db db = Database.db(database);
        NodeList notes;
        try {
            notes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(dxl))).getElementsByTagName("note");
        } catch (Exception e) {
            Host.get(Host.handleOf(self)).props.put(3870, e.toString());
            throw new NotesException(4000, "DXL import failed: " + e);
        }
        of(self).ids.clear();
        for (int k = 0; k < notes.getLength(); k++) {
            Note n = db.note((Element) notes.item(k));
            n.id = 0;
            if (db.byUnid(n.unid) != null)
                n.unid = Db.hex(32);
            db.save(n);
            of(self).ids.add(Integer.toHexString(n.id).toUpperCase());
        }
    }

    public static String NgetFirstImportedNoteID(Object self) throws Exception {
        List<String> ids = of(self).ids;
        return ids.isEmpty() ? "" : ids.get(0);
    }

    public static String NgetNextImportedNoteID(Object self, String id) throws Exception {
        List<String> ids = of(self).ids;
        int k = ids.indexOf(id.toUpperCase());
        return k < 0 || k + 1 >= ids.size() ? "" : ids.get(k + 1);
    }
}
