// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.DxlExporter (type 55). The stand-in's DXL is the format of its database files
// (see standin.store.Db): a database element with the notes exported.
package standin.domino.local;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Note;

public class DxlExporter implements Props {

    static int newHandle(int session) throws NotesException {
        int h = Host.add(55, session, new DxlExporter());
        Host.get(h).props.putAll(Map.of(3870, "", 3871, "", 3872, true, 3062, false, 3066, false, 3068, false,
                3067, ""));
        return h;
    }

    public Object get(int id) {
        return NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    // the notes in the XML of a database file, within a database element of db when whole
    static String xml(Db db, List<Note> notes, boolean whole) throws NotesException {
        try {
            org.w3c.dom.Document x = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            x.setXmlVersion("1.1");
            Element root = x.createElement("database");
            root.setAttribute("title", db.title);
            root.setAttribute("replicaid", db.replicaId);
            for (Note n : notes)
                (whole ? root : x).appendChild(Db.element(x, n));
            if (whole)
                x.appendChild(root);
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(x), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new NotesException(4000, "Cannot write the XML: " + e);
        }
    }

    // a database, a document, or the notes of a document or note collection
    public static String NexportDxl(Object self, Object from) throws Exception {
        // self is never read, so none of the exporter's settings shape the output, whereas
        // Domino's DxlExporter writes its DXL according to its properties.
        Object o = Host.get(Host.handleOf(from)).obj;
        if (o instanceof Document)
            return xml(Document.note(from).db, List.of(Document.note(from)), true);
        if (o instanceof DocumentCollection) {
            Db db = Database.db(Host.get(Host.handleOf(from)).parent);
            return xml(db, ((DocumentCollection) o).notes, true);
        }
        if (o instanceof NoteCollection) {
            Db db = Database.db(Host.get(Host.handleOf(from)).parent);
            List<Note> notes = new ArrayList<>();
            for (String id = NoteCollection.NgetFirstNoteID(from); !id.isEmpty();
                    id = NoteCollection.NgetNextNoteID(from, id))
                if (db.byId(Integer.parseInt(id, 16)) != null)
                    notes.add(db.byId(Integer.parseInt(id, 16)));
            return xml(db, notes, true);
        }
        Db db = Database.db(from);
        return xml(db, db.notes(), true);
    }
}
