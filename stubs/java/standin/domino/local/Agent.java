// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Agent (and of lotus.notes.Agent). The handle's object is an Agent of this class:
// the agent's note (see standin.AgentManager) in the database of the parent handle.
package standin.domino.local;

import java.util.Vector;

import standin.AgentManager;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Note;
import standin.store.When;

public class Agent implements Props {

    private final int db;
    private final Note note;

    private Agent(int db, Note note) {
        this.db = db;
        this.note = note;
    }

    // a new Agent (type 9) of the note below the database with handle db
    public static int newHandle(int db, Note note) {
        return Host.add(9, db, new Agent(db, note));
    }

    // Database.getAgents: a new handle for each agent of database d, below the database with handle db
    static int[] handles(int db, Db d) {
        return d.notes().stream().filter(n -> n.noteClass.equals("agent")).mapToInt(n -> newHandle(db, n)).toArray();
    }

    private static Agent of(Object self) throws Exception {
        return (Agent) Host.get(Host.handleOf(self)).obj;
    }

    public Object get(int id) {
        switch (id) {
        case 1110: return note.text("$Title");
        case 1111: return note.text("$Owner");
        case 1112: return note.text("$LastRun").isEmpty() ? 0
                : DateTime.newHandle(db, When.parse(note.text("$LastRun")));
        case 1113: return !note.text("$Enabled").equals("0");
        case 1114: return note.text("$Server");
        case 1115: return note.text("$Query");
        case 1116: return note.text("$Comment");
        case 1118: return false;
        case 1119: return new Name(note.text("$Owner")).get(2202);
        case 1124: return number("$Trigger");
        case 1125: return number("$Target");
        case 1126: return true;
        case 1127: return false;
        case 1129: return note.text("$ParameterDocID");
        case 1131: return note.text("$OnBehalfOf");
        case 1132: return Form.texts(note, "$Writers");
        case 1136: return note.text("$Activatable").equals("1");
        }
        return NONE;
    }

    // the item as a whole number, 0 when the note has none
    private int number(String name) {
        return note.text(name).isEmpty() ? 0 : (int) Double.parseDouble(note.text(name));
    }

    // enabled and the server to run on, kept when the agent is saved
    public boolean set(int id, Object value) {
        if (id == 1113)
            note.putText("$Enabled", (Boolean) value ? "1" : "0");
        else if (id == 1114)
            note.putText("$Server", (String) value);
        else
            return false;
        return true;
    }

    // Runs the agent here, as the host's agent manager would, on the document of the note id (hex)
    // when one is given, and waits until it has ended; the stand-in has no server to run it on.
    public static int Nrun(Object self, boolean onServer, String noteId) throws Exception {
        Agent a = of(self);
        Note doc = noteId == null ? null : a.note.db.byId(Integer.parseInt(noteId, 16));
        AgentManager.run(a.note.db, a.note, doc);
        return 0;
    }

    public static String NGetNotesUrl(Object self) throws Exception {
        return Document.url(of(self).note, "notes");
    }

    public static String NGetHttpUrl(Object self) throws Exception {
        return Document.url(of(self).note, "http");
    }

    // provisionalOk forces nothing: another's lock is refused
    public static boolean Nlock(Object self, int type, String name, Vector names, boolean provisionalOk) throws Exception {
        return Form.lock(of(self).note, null, Form.user(Host.handleOf(self)), name, names, false);
    }

    public static void Nunlock(Object self) throws Exception {
        Form.unlock(of(self).note, null, Form.user(Host.handleOf(self)));
    }

    public static void Nsave(Object self) throws Exception {
        of(self).note.db.save(of(self).note);
    }

    public static void Nremove(Object self) throws Exception {
        of(self).note.db.delete(of(self).note);
    }
}
