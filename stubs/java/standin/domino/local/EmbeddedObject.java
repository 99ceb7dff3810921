// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.EmbeddedObject (type 16): a file attached in a rich text item (a file element,
// see standin.store.Rich), of type 1454 (an attachment). Its parent is the document.
package standin.domino.local;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import lotus.domino.NotesException;
import standin.Host;
import standin.store.Rich;

public class EmbeddedObject extends RichTextItem.Part {

    private EmbeddedObject(int item, Rich element) throws NotesException {
        super(item, element);
    }

    // a new EmbeddedObject of file element r of the item with handle item, below its document
    static int newHandle(int item, Rich r) {
        try {
            return Host.add(16, Host.get(item).parent, new EmbeddedObject(item, r));
        } catch (NotesException e) {
            throw new IllegalStateException(e);
        }
    }

    private static EmbeddedObject of(Object self) throws Exception {
        return (EmbeddedObject) Host.get(Host.handleOf(self)).obj;
    }

    byte[] bytes() {
        return Base64.getDecoder().decode(element.text);
    }

    public Object get(int id) throws NotesException {
        switch (id) {
        case 1440: return element.get("name");
        case 1441: return "";
        case 1442: return element.get("source");
        // Every embedded object here is an attachment. In Domino, getType can also give
        // EMBED_OBJECT or EMBED_OBJECTLINK for OLE objects and object links, which this stub never
        // reports.
        case 1443: return 1454;
        case 1444: return bytes().length;
        case 1445: return Host.add(6, doc, Host.get(item).obj);
        case 1446: return new String[0];
        }
        return NONE;
    }

    public static void NextractFile(Object self, String path) throws Exception {
        try {
            Files.write(Paths.get(path), of(self).bytes());
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot write " + path + ": " + e);
        }
    }

    public static void Nremove(Object self) throws Exception {
        of(self).remove();
    }
}
