/*
 * Holds the values given at construction plus a session that is set later. The class name, break
 * object and debug flag passed to the constructor are not kept. The context handle decides both
 * the run context and whether output is redirected.
 */
package lotus.notes;

/**
 * What the agent manager hands over for one run of an old-style agent: the agent class, its time
 * limit, whether it runs restricted, and the agent context of the host. AgentLauncher adds the
 * session once it has created it.
 */
public final class AgentInfo {

	private Class m_class;

	private long m_timeout;

	private boolean m_restricted;

	private long m_contextHandle;

	private Session m_session;

	AgentInfo(String agentClassName, Class agentClass, long dueTimeSecs, int breakObject,
			boolean secured, long agentContextHandle, boolean isDebugAgent) {
		m_class = agentClass;
		m_timeout = dueTimeSecs;
		m_restricted = secured;
		m_contextHandle = agentContextHandle;
	}

	boolean isRestricted() {
		return m_restricted;
	}

	Session getSession() {
		return m_session;
	}

	void setSession(Session session) {
		m_session = session;
	}

	// 0 when the host gave no agent context; the session is then an ordinary one.
	int getRunContext() {
		// The long handle is narrowed to int, so only its low 32 bits reach the session.
		return (int) m_contextHandle;
	}

	// With an agent context from the host the output goes to the host for that context.
	boolean redirectAgentOutput() {
		return m_contextHandle != 0;
	}

	Object newInstance() throws InstantiationException, IllegalAccessException {
		// Calls the agent class's no-argument constructor and fails with one of the declared
		// exceptions when that constructor is missing or not accessible.
		return m_class.newInstance();
	}

	Class getAgentClass() {
		return m_class;
	}

	// The security context of the agent's thread group, restricted as the agent is.
	void newSecurityContext(AgentThreadGroup atg) {
		new AgentSecurityContext(atg, m_restricted);
	}
}
