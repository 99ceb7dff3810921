/*
 * Lets one agent class run in two ways. Under the agent manager it records the run's context on
 * each getSession call. Under AgentRunner it builds its own session and debug agent context around
 * the agent's code. m_runner, set only by initAgentRunner, chooses between the two in getSession
 * and getAgentOutput; m_session is inherited from AgentBase.
 */
package lotus.domino;

/**
 * The base class of an agent that can be debugged outside the agent manager. Run by the agent
 * manager, the agent does not run NotesMain: AgentBase.runNotes calls only getSession, which keeps
 * the agent context in a document of the local AgentRunner.nsf (view ($AgentContexts)). AgentRunner
 * later finds that document and calls initAgentRunner, NotesMain and termAgentRunner.
 */
public class DebugAgentBase extends AgentBase {

/*---------------------------------------------------------------------------------*/

  private boolean       m_runner = false;

/*---------------------------------------------------------------------------------*/

  public Session getSession() {
    // Only the agent manager's session is recorded; under AgentRunner the session is its own.
    if (!m_runner && m_session != null)
      keepAgentContext();
    return( m_session );
  }

/*---------------------------------------------------------------------------------*/

  // The document of the same agent, database and server is updated; otherwise one is created.
  private void keepAgentContext() {
    // Runs on every getSession call made under the agent manager, rewriting the document each
    // time. Any NotesException is printed and swallowed, so getSession still returns the session.
    try {
      AgentContext ctx    = m_session.getAgentContext();
      String       agent  = ctx.getCurrentAgent().getName();
      String       path   = ctx.getCurrentDatabase().getFilePath();
      String       server = ctx.getCurrentDatabase().getServer();

      Database db  = m_session.getDatabase("", "AgentRunner.nsf");
      View     vw  = db.getView("($AgentContexts)");
      // With no such view the scan is skipped and a new document is created.
      Document doc = (vw == null) ? null : vw.getFirstDocument();
      // A linear scan: agent name, file path and server must all match, ignoring case.
      // equalsIgnoreCase returns false for a null argument, so a document lacking an item is
      // passed over.
      while (doc != null && !(agent.equalsIgnoreCase(doc.getItemValueString("CurrentAgent"))
                              && path.equalsIgnoreCase(doc.getItemValueString("CurrentDatabase_FilePath"))
                              && server.equalsIgnoreCase(doc.getItemValueString("CurrentDatabase_Server"))))
        doc = vw.getNextDocument(doc);
      if (doc == null)
        doc = db.createDocument();

      doc.replaceItemValue("Form", "AgentContext");
      doc.replaceItemValue("CurrentAgent", agent);
      doc.replaceItemValue("CurrentDatabase_FilePath", path);
      doc.replaceItemValue("CurrentDatabase_Server", server);
      // getClass() names the running subclass, not DebugAgentBase.
      doc.replaceItemValue("ClassName", getClass().getName());
      // the documents it runs on: all of them, or the one it was run on
      Document context = ctx.getDocumentContext();
      doc.replaceItemValue("AgentRunsOn", context == null ? "0" : "5");
      doc.replaceItemValue("DocumentContext", context == null ? "" : context.getUniversalID());
      doc.save(true, false);
    } catch (NotesException e) {
      e.printStackTrace();
    }
  }

/*---------------------------------------------------------------------------------*/

  // AgentRunner has found the context document of server, db and agent.
  public void initAgentRunner(String server, String db, String agent) throws NotesException {
    // Set before the session exists, so any later getSession call on this object stops recording a
    // context.
    m_runner  = true;
    m_session = NotesFactory.createSession();
    // The cast needs createSession to return a lotus.domino.local.Session; anything else raises
    // ClassCastException here and again in termAgentRunner.
    lotus.domino.local.DebugAgentContext.start((lotus.domino.local.Session) m_session, server, db, agent);
  }

/*---------------------------------------------------------------------------------*/

  // Under AgentRunner no agent manager takes the output: it goes to standard output.
  public java.io.PrintWriter getAgentOutput() {
    return( m_runner ? lotus.notes.internal.AgentOutputStream.getAgentOutput(false, 0) : super.getAgentOutput() );
  }

/*---------------------------------------------------------------------------------*/

  public void termAgentRunner() throws NotesException {
    ((lotus.domino.local.Session) m_session).endAgentContext();
    // Afterwards getSession returns null, and m_runner stays true.
    m_session = null;
  }

/*---------------------------------------------------------------------------------*/

}
