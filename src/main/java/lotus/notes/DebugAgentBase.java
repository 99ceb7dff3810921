/*
 * Builds a session and a DebugAgentContext so that an agent can run without the agent manager.
 * initAgentRunner must be called before the agent's work, and termAgentRunner ends it by recycling
 * the session.
 */
package lotus.notes;

/**
 * The base class of an old-style agent that AgentRunner runs outside the agent manager. Its agent
 * context is the one kept in the local AgentRunner.nsf (view ($AgentContexts)) for the server,
 * database and agent given to initAgentRunner.
 */
public class DebugAgentBase extends AgentBase {

	private boolean m_runner = false;

	// AgentRunner has found the context document of server ("local" for none), db and agent.
	public void initAgentRunner(String server, String db, String agent) throws NotesException {
		m_runner = true;
		m_session = Session.newInstance();
		// The local server becomes the empty name, both for matching the context document and for
		// opening the database.
		if (server.equalsIgnoreCase("local"))
			server = "";
		View view = m_session.getDatabase("", "AgentRunner.nsf").getView("($AgentContexts)");
		Document doc = view.getFirstDocument();
		// Scans the view from its first document and stops at the first one whose agent, file path
		// and server all match, ignoring case.
		while (doc != null && !(agent.equalsIgnoreCase(doc.getItemValueString("CurrentAgent"))
				&& db.equalsIgnoreCase(doc.getItemValueString("CurrentDatabase_FilePath"))
				&& server.equalsIgnoreCase(doc.getItemValueString("CurrentDatabase_Server"))))
			doc = view.getNextDocument(doc);
		if (doc == null)
			throw new NotesException("AgentRunner=>AgentContext document not found");
		m_session.agentContext = new DebugAgentContext(m_session.getDatabase(server, db), doc, agent);
	}

	// Under AgentRunner no agent manager takes the output: it goes to standard output.
	public java.io.PrintWriter getAgentOutput() {
		return m_runner ? lotus.notes.internal.AgentOutputStream.getAgentOutput(false, 0) : super.getAgentOutput();
	}

	public void termAgentRunner() throws NotesException {
		m_session.endAgentContext();
		m_session = null;
	}
}
