package lotus.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;

/**
 * The agent context of an agent that lotus.domino.AgentRunner runs: the one kept in the local
 * AgentRunner.nsf for its server, database and agent, read as lotus.notes.DebugAgentBase reads it.
 * Its unprocessed documents are those that lotus.notes.DebugDocumentCollection gives for the
 * context's AgentRunsOn.
 */
public class DebugAgentContext extends AgentContext
{
	private lotus.notes.DebugAgentBase runner = new lotus.notes.DebugAgentBase();
	private lotus.notes.AgentContext context;
	private Session session;
	private String agent;

	private DebugAgentContext() throws NotesException
	{
		super();
	}

	/**
	 * The session takes the context of server ("local" for none), db and agent as its agent
	 * context.
	 */
	public static void start(Session session, String server, String db, String agent)
		throws NotesException
	{
		DebugAgentContext ctx = new DebugAgentContext();
		ctx.session = session;
		ctx.agent = agent;
		try {
			ctx.runner.initAgentRunner(server, db, agent);
			ctx.context = ctx.runner.getSession().getAgentContext();
		} catch (lotus.notes.NotesException e) {
			throw new NotesException(e.id, e.text);
		}
		session.agentcontext = ctx;
	}

	public lotus.domino.Database getCurrentDatabase() throws NotesException
	{
		try {
			return session.getDatabase(context.getCurrentDatabase().getServer(),
					context.getCurrentDatabase().getFilePath());
		} catch (lotus.notes.NotesException e) {
			throw new NotesException(e.id, e.text);
		}
	}

	public lotus.domino.Agent getCurrentAgent() throws NotesException
	{
		return getCurrentDatabase().getAgent(agent);
	}

	public String getEffectiveUserName() throws NotesException
	{
		return session.getUserName();
	}

	public lotus.domino.Document getDocumentContext() throws NotesException
	{
		try {
			lotus.notes.Document doc = context.getDocumentContext();
			return doc == null ? null : getCurrentDatabase().getDocumentByUNID(doc.getUniversalID());
		} catch (lotus.notes.NotesException e) {
			throw new NotesException(e.id, e.text);
		}
	}

	/**
	 * The documents of the database, in its order, that the debug collection holds.
	 */
	public lotus.domino.DocumentCollection getUnprocessedDocuments() throws NotesException
	{
		Vector ids = new Vector();
		try {
			lotus.notes.DocumentCollection dc = context.getUnprocessedDocuments();
			for (lotus.notes.Document d = dc.getFirstDocument(); d != null; d = dc.getNextDocument(d))
				ids.addElement(d.getNoteID());
		} catch (lotus.notes.NotesException e) {
			throw new NotesException(e.id, e.text);
		}
		lotus.domino.DocumentCollection all = getCurrentDatabase().getAllDocuments();
		for (lotus.domino.Document d = all.getFirstDocument(), next; d != null; d = next) {
			next = all.getNextDocument(d);
			if (!ids.contains(d.getNoteID()))
				all.deleteDocument(d);
		}
		return all;
	}

	public void updateProcessedDoc(lotus.domino.Document doc) throws NotesException
	{
		try {
			context.updateProcessedDoc(context.getCurrentDatabase().getDocumentByUNID(doc.getUniversalID()));
		} catch (lotus.notes.NotesException e) {
			throw new NotesException(e.id, e.text);
		}
	}
}
