/*
 * Runs an old-style agent's work on a NotesThread. startup stores the agent info and starts the
 * thread; runNotes takes the session from that info and calls NotesMain, which a subclass
 * overrides. The info must be set through startup before runNotes, isRestricted or getAgentOutput,
 * because all three read it.
 */
package lotus.notes;

import java.io.PrintWriter;

import lotus.notes.internal.AgentOutputStream;

/**
 * The base class of an old-style agent. The agent's thread runs in the user thread group of its
 * agent thread group; its NotesMain does the agent's work with the session of getSession.
 */
public class AgentBase extends NotesThread {

	private AgentInfo m_ai;

	private PrintWriter m_agentOutput;

	Session m_session;

	// the agent's thread group, null outside an agent
	private static AgentThreadGroup getAgentGroup() {
		return NotesThread.getAgentThreadGroup();
	}

	public AgentBase() {
		// Outside an agent thread group the thread falls back to the current group and the name "???".
		super(getAgentGroup() == null ? null : getAgentGroup().getUserThreadGroup(),
				"AgentThread: " + (getAgentGroup() == null ? "???" : getAgentGroup().getAgentName()));
	}

	public final void startup(AgentInfo ai) {
		m_ai = ai;
		// m_ai is assigned before start so that the new thread sees it.
		start();
	}

	public final void runNotes() throws NotesException {
		m_session = m_ai.getSession();
		NotesMain();
	}

	public void NotesMain() {
	}

	public Session getSession() {
		// null until runNotes has run.
		return m_session;
	}

	public boolean isRestricted() {
		return m_ai.isRestricted();
	}

	// Created on first use, so every later call returns the same writer.
	public PrintWriter getAgentOutput() {
		if (m_agentOutput == null)
			m_agentOutput = AgentOutputStream.getAgentOutput(m_ai.redirectAgentOutput(), m_ai.getRunContext());
		return m_agentOutput;
	}
}
