// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.AgentContext (and of lotus.notes.AgentContext). The handle's object is the run
// context that the agent manager (standin.AgentManager) makes for one run of an agent; the handle is
// the context cookie of the agent's session (Session.NCreateSession). Its unprocessed documents are
// the document it runs on, or else the documents of the database the agent has not processed yet
// (item $Processed of the agent's note).
package standin.domino.local;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import standin.Handle;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Formula;
import standin.store.Item;
import standin.store.Note;
import standin.store.When;

public class AgentContext implements Props {

    private final Db db;
    private final Note agent, doc;
    // the handles of the agent's session and of the current database, once they are made
    private int session, database;

    private AgentContext(Db db, Note agent, Note doc) {
        this.db = db;
        this.agent = agent;
        this.doc = doc;
    }

    // a run context (type 25) of the agent on the document (null for none)
    public static int newHandle(Db db, Note agent, Note doc) {
        return Host.add(25, 0, new AgentContext(db, agent, doc));
    }

    // The session takes the run context of the cookie as its agent context; returns the cookie.
    static int start(int cookie, int session) throws NotesException {
        Handle h = Host.get(cookie);
        if (!(h.obj instanceof AgentContext))
            throw new NotesException(4376, "invalid object: no run context " + cookie);
        ((AgentContext) h.obj).session = session;
        return cookie;
    }

    private int database() throws NotesException {
        if (database == 0 || Host.find(database) == null)
            database = Database.newHandle(session, "", db.path, db);
        return database;
    }

    private List<Note> unprocessed() {
        List<Note> l = new ArrayList<>();
        Item done = agent.item("$Processed");
        for (Note n : doc != null ? List.of(doc) : db.documents())
            if (doc != null || done == null || !done.values.contains(n.unid))
                l.add(n);
        return l;
    }

    public Object get(int id) throws NotesException {
        switch (id) {
        case 1850: return agent.text("$Owner").isEmpty() ? Host.get(session).props.get(1190) : agent.text("$Owner");
        case 1851: return Agent.newHandle(database(), agent);
        case 1852: return database();
        case 1853: return doc == null ? 0 : Document.handle(database(), doc);
        case 1854: return 0;
        case 1855: return agent.text("$LastRun").isEmpty() ? 0
                : DateTime.newHandle(session, When.parse(agent.text("$LastRun")));
        case 1857: return DocumentCollection.newHandle(database(), unprocessed(), "");
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    private static AgentContext of(Object self) throws Exception {
        return (AgentContext) Host.get(Host.handleOf(self)).obj;
    }

    // The agent has processed the document: it is no longer among its unprocessed documents.
    public static void NupdateProcessedDoc(Object self, Object doc) throws Exception {
        of(self).processed(List.of(Document.note(doc)));
    }

    private void processed(List<Note> notes) throws NotesException {
        Item done = agent.item("$Processed");
        if (done == null)
            agent.put(done = new Item("$Processed", lotus.domino.Item.TEXT));
        for (Note n : notes)
            if (!done.values.contains(n.unid))
                done.values.add(n.unid);
        db.save(agent);
    }

    // The notes are processed by the agent of the session of the object with the handle, if the
    // session is an agent's.
    static void processed(int handle, List<Note> notes) throws NotesException {
        Handle h = Host.get(handle);
        while (h.type != 1)
            h = Host.get(h.parent);
        Handle ctx = Host.find((Integer) h.props.get(1901));
        if (ctx != null)
            ((AgentContext) ctx.obj).processed(notes);
    }

    // the unprocessed documents that the formula selects, changed after since (when given); at
    // most maxdocs of them when maxdocs is above 0
    public static int NunprocessedSearch(Object self, String formula, Object since, int maxdocs) throws Exception {
        AgentContext c = of(self);
        List<Note> found = new ArrayList<>();
        for (Note n : c.unprocessed())
            if (Formula.selects(formula, n) && (maxdocs <= 0 || found.size() < maxdocs) && (since == null
                    || n.modified > DateTime.of(since).moment().toInstant().toEpochMilli()))
                found.add(n);
        return DocumentCollection.newHandle(c.database(), found, formula);
    }
}
