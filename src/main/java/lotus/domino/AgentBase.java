/*
 * Base thread class for agents: a launcher creates a subclass and hands it an AgentInfo through
 * startup, which records it and starts the thread. When runNotes is called, it takes the session
 * from that AgentInfo and calls NotesMain, which subclasses override to do their work. The thread
 * is placed in the user thread group of the current agent thread group and named after the agent.
 * The output writer and restriction flag also come from the stored AgentInfo, so startup must come
 * before them.
 */
package lotus.domino;

import java.io.PrintStream;
import java.io.PrintWriter;

import lotus.notes.AgentThreadGroup;
import lotus.notes.internal.AgentOutputStream;

public class AgentBase extends NotesThread {

/*---------------------------------------------------------------------------------*/

  private boolean       m_debug = false;
  /**
   * Set only by startup; runNotes, isRestricted and getAgentOutput dereference it, so they need
   * startup to have run first.
   */
  private AgentInfo     m_ai;
  private PrintWriter   m_agentOutput;
  /**
   * Package-visible, and filled by runNotes from the AgentInfo rather than in the constructor.
   */
  Session               m_session;

/*---------------------------------------------------------------------------------*/

  private static ThreadGroup getUserThreadGroup() {
    AgentThreadGroup gp      = null;
    ThreadGroup      tgGroup = null;

    // When there is no agent thread group, null is returned and the Thread constructor falls back
    // to its default group.
    gp = NotesThread.getAgentThreadGroup();
    if (gp!=null)
      tgGroup = gp.getUserThreadGroup();

    return (tgGroup);
  }

/*---------------------------------------------------------------------------------*/

  private static String getAgentName() {
    AgentThreadGroup gp        = null;
    // Placeholder used in the thread name when no agent thread group is found.
    String           strName   = "???";

    gp = NotesThread.getAgentThreadGroup();
    if (gp!=null)
      strName = gp.getAgentName();

    return (strName);
  }

/*---------------------------------------------------------------------------------*/

  public AgentBase() {
    // The name reads, for example, "AgentThread: ???" when no agent thread group exists.
    super( getUserThreadGroup(), "AgentThread: " + getAgentName() );
  }

/*---------------------------------------------------------------------------------*/

  public final void startup(AgentInfo ai) {
    try {
      m_ai = ai;
      // Debug output here only appears if setDebug(true) was called before startup, since m_debug
      // starts false.
      dbgMsg("m_restricted = " + m_ai.isRestricted() );
      dbgMsg("m_timeout    = " + m_ai.getTimeout() );
      start();

    } catch (Exception e) {
      System.err.println( JavaString.getString("agent_base_error") + " " + e );
      e.printStackTrace( System.err );
    } catch (Error e) {
      System.err.println( JavaString.getString("agent_base_error") + " " + e );
      e.printStackTrace( System.err );
      throw e;
    }
  }

/*---------------------------------------------------------------------------------*/

  public final void runNotes() throws NotesException {
    dbgMsg( "Inside AgentBase.runNotes()..." );

    m_session = m_ai.getSession();
    dbgMsg( "m_session = " + m_ai.getSession() );

    // for debugging benefit ...
    if (this instanceof DebugAgentBase) {
      getSession();
    } else {
      NotesMain();
    }
  }

/*---------------------------------------------------------------------------------*/

  public void NotesMain() {
  }

/*---------------------------------------------------------------------------------*/

  public Session getSession() {
    return( m_session );
  }

/*---------------------------------------------------------------------------------*/

  public static Session getAgentSession() {
    // Static, so it works without an agent instance by reading the session from the current agent
    // thread group's AgentInfo; it returns null when there is no such group.
    Session s = null;
    AgentThreadGroup gp = NotesThread.getAgentThreadGroup();
    if (gp!=null)
      s = ((AgentInfo) gp.getAgentInfo()).getSession();
    return (s);
  }

/*---------------------------------------------------------------------------------*/

  public boolean isRestricted() {
    return( m_ai.isRestricted() );
  }

/*---------------------------------------------------------------------------------*/

  public PrintWriter getAgentOutput() {
    // Built once on first use from the AgentInfo's redirect flag and document ID, then reused.
    if( m_agentOutput == null ) {
      m_agentOutput = AgentOutputStream.getAgentOutput(m_ai.redirectAgentOutput(),
          m_ai.getDocID());
    }
    return( m_agentOutput );
  }

/*---------------------------------------------------------------------------------*/

  public void setDebug(boolean debug) {
    m_debug = debug;
  }

/*---------------------------------------------------------------------------------*/

  public void setTrace(boolean trace) {
    // The runtime no longer traces method calls, so this has no effect.
  }

/*---------------------------------------------------------------------------------*/

  public void dbgMsg(String sMsg, PrintStream ps) {
    if( m_debug==true)
      ps.println("dbg: " + sMsg);
  }

/*---------------------------------------------------------------------------------*/

  public void dbgMsg(String sMsg, PrintWriter pw) {
    if( m_debug ==true)
      pw.println("dbg: " + sMsg);
  }

/*---------------------------------------------------------------------------------*/

  public void dbgMsg(String sMsg) {
    // The overload checks m_debug again, so this outer check only avoids the extra call.
    if( m_debug ==true)
      dbgMsg(sMsg,System.out);
  }

/*---------------------------------------------------------------------------------*/

}
