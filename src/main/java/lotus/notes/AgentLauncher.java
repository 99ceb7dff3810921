/*
 * Runs one agent on a thread of an AgentThreadGroup. It opens a Session, either plain or for the
 * AgentInfo's run context, and hands it to the AgentInfo. It then creates the agent through the
 * AgentInfo, starts it and waits for it. Whatever happens, the finally block stops the user thread
 * group, waits until at most one Notes thread is left, destroys that group and ends the session's
 * agent context.
 */
package lotus.notes;

public final class AgentLauncher implements Runnable {
	
	private AgentInfo m_ai;

	private Session m_session;

	private AgentBase m_agent;

	public AgentLauncher(AgentInfo ai) {
		m_ai = ai;
	}

	@Override
	public void run() {
		// The cast is outside the try, so a thread whose group is not an AgentThreadGroup fails
		// here with an uncaught ClassCastException.
		AgentThreadGroup agroup = (AgentThreadGroup) Thread.currentThread()
				.getThreadGroup();
		ThreadGroup ugroup = agroup.getUserThreadGroup();
		try {
			// A run context of 0 selects a session with no context; any other value is passed on.
			if (m_ai.getRunContext() == 0) {
				m_session = Session.newInstance();
			} else {
				m_session = Session.newInstance(m_ai.getRunContext());
			}
			m_ai.setSession(m_session);

			m_agent = (AgentBase) m_ai.newInstance();
			m_agent.startup(m_ai);
			// Blocks until the agent finishes; an interrupt ends the wait early and is swallowed
			// below, going straight to cleanup.
			m_agent.join();

		} catch (InstantiationException e) {
			System.err.println(JavaString.getFormattedString(
					"error_instantiating", m_ai.getAgentClass().getName()));

			e.printStackTrace(System.err);

		} catch (IllegalAccessException e) {
			System.err.println(JavaString.getFormattedString("illegal_access",
					m_ai.getAgentClass().getName()));

			e.printStackTrace(System.err);

		} catch (ClassCastException e) {
			// Reached when the object the AgentInfo creates is not an AgentBase.
			System.err.println(JavaString.getFormattedString("not_derived",
					m_ai.getAgentClass().getName(), "AgentBase"));

			e.printStackTrace(System.err);

		} catch (InterruptedException e) {

		} catch (NotesException e) {
			System.err
					.println(JavaString.getString("session_create_error"));
			e.printStackTrace();

		} finally {
			ugroup.stop();
			// Stops the group again every 250 ms until one Notes thread or none is active; the
			// loop has no time limit.
			while (agroup.getActiveNotesThreadCount() > 1) {
				try {
					Thread.sleep(250);

				} catch (InterruptedException e) {

				}
				ugroup.stop();
			}

			int active = ugroup.activeCount();

			// One more pause gives leftover threads time to end, because destroy throws
			// IllegalThreadStateException while the group still has any.
			if (active > 0) {
				try {
					Thread.sleep(250);

				} catch (InterruptedException e) {

				}
			}

			try {
				ugroup.destroy();

			} catch (IllegalThreadStateException e) {
				System.err.println(JavaString.getString("thread_cleanup_error"));

			}

			if (m_session != null) {
				m_session.endAgentContext();

			}

			m_session = null;
			m_ai.setSession(null);
		}
	}

}
