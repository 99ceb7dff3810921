/*
 * Runs one agent to completion inside an AgentThreadGroup. It creates a local session, stores it
 * in the AgentInfo, instantiates the agent class, starts it, and waits for its thread to end.
 * Whatever happens, the finally block stops the user threads, polls until the group reports at
 * most one active Notes thread, and destroys the user thread group. It then ends the session's
 * agent context and clears the session from the AgentInfo. It must run on a thread whose group is
 * an AgentThreadGroup, or the first cast fails.
 */
package lotus.domino;

import lotus.notes.AgentThreadGroup;

/*---------------------------------------------------------------------------------*/

public final class AgentLauncher implements Runnable {

  private AgentBase      m_agent;
  private AgentInfo      m_ai;
  private Session        m_session;

/*---------------------------------------------------------------------------------*/

  AgentLauncher(AgentInfo ai) {
    // Only the AgentInfo is supplied here; the session and agent are created in run.
    m_ai = ai;
  }

/*---------------------------------------------------------------------------------*/

  public void run() {

    // Throws ClassCastException before the try if the current group is not an AgentThreadGroup, so
    // no cleanup runs in that case.
    AgentThreadGroup licenseThreadGroup = (AgentThreadGroup) Thread.currentThread().getThreadGroup();
    ThreadGroup      userThreadGroup    = licenseThreadGroup.getUserThreadGroup();

    try {

      try {

        // Create the Session object.
        if (m_ai.getRunContext() == 0)
          m_session = lotus.domino.local.Session.createSession();
        else
          m_session = lotus.domino.local.Session.createSession(m_ai.getRunContext());

        // Must precede startup, because runNotes reads the session back from the AgentInfo.
        m_ai.setSession(m_session);
        m_agent = (AgentBase) m_ai.newInstance();
        m_agent.startup(m_ai);

        // Blocks until the agent thread ends; an interrupt is ignored so cleanup still follows.
        try { m_agent.join(); } catch (InterruptedException ie) {}

      } catch (InstantiationException ie) {
        System.err.println( JavaString.getFormattedString( "error_instantiating", m_ai.getAgentClass().getName() ) );
        ie.printStackTrace( System.err );
      } catch (IllegalAccessException iae) {
        System.err.println( JavaString.getFormattedString( "illegal_access", m_ai.getAgentClass().getName() ) );
        iae.printStackTrace( System.err );
      } catch (ClassCastException ce) {
        // Reached when the configured class does not extend AgentBase.
        System.err.println( (m_ai.getAgentClass().getName() + " " +
                             JavaString.getFormattedString( "not_derived", "AgentBase" )) );
        ce.printStackTrace( System.err );
      } catch (NotesException ne) {
        System.err.println( JavaString.getString("session_create_error") );
        ne.printStackTrace();
      }

    } finally {
      // stop the user threads, waiting up to about a minute for the Notes threads to end
      int disposeCount = 0;
      userThreadGroup.stop();
      // The condition disposeCount++ <= 240 holds for counts 0 through 240, so at most 241 sleeps
      // of 250 ms, about a minute, with the user group stopped again after each.
      while(licenseThreadGroup.getActiveNotesThreadCount() > 1 && disposeCount++ <= 240){

      	try{ Thread.sleep(250); }catch(InterruptedException ie){};

      	userThreadGroup.stop();

      }

      // Still more than one Notes thread after the wait, so it is reported but cleanup continues.
      if( licenseThreadGroup.getActiveNotesThreadCount() > 1 ) {
      	System.err.println(JavaString.getString("thread_cleanup_error"));
      }
      // One more short pause so stopped threads can finish before the group is destroyed.
      if(userThreadGroup.activeCount() > 0) {
        // allow thread clean up a chance
        try{ Thread.sleep(250); }catch(InterruptedException ie){};
      }

      try {
        // ThreadGroup.destroy throws IllegalThreadStateException while threads remain in the
        // group; that is reported rather than propagated.
        userThreadGroup.destroy();
      }catch(IllegalThreadStateException itse){
      	System.err.println(JavaString.getString("thread_cleanup_error"));
      }

      if (m_session!=null)
        try {
          ((lotus.domino.local.Session) m_session).endAgentContext();
        } catch(Exception ignore) {
        }
      // Cleared even if endAgentContext failed, so the AgentInfo never keeps an ended session.
      m_session = null;
      m_ai.setSession( null );

    }

  }

/*---------------------------------------------------------------------------------*/

}
