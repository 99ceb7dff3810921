/*
 * Builds, in this order, the agent info, its launcher, the agent's thread group and that group's
 * security context, then returns a launcher thread in that group. Any other failure is printed to
 * standard error with its stack trace.
 */
package lotus.notes;

/**
 * Sets up the run of an old-style agent for lotus.domino.AgentLoader, which loaded its class and
 * found that it extends lotus.notes.AgentBase.
 */
public class AgentLoader {

	// The thread is returned unstarted, or null when setup failed, which has been reported then.
	public Thread setupAgent(String agentClassName, Class c, long dueTimeSecs, int breakObject,
			boolean secured, long agentContextHandle, boolean isDebugAgent) {
		try {
			AgentInfo ai = new AgentInfo(agentClassName, c, dueTimeSecs, breakObject, secured,
					agentContextHandle, isDebugAgent);
			AgentLauncher agentLauncher = new AgentLauncher(ai);
			AgentThreadGroup atg = new AgentThreadGroup(agentClassName, ai);
			// The security context is bound to the group before any thread in it exists.
			ai.newSecurityContext(atg);
			return new NotesThread(atg, agentLauncher, "Launcher: " + agentClassName);
		} catch (ThreadDeath e) {
			// ThreadDeath is passed on so that a stopped thread still dies instead of being
			// reported as a setup failure.
			throw e;
		} catch (Throwable t) {
			System.err.println(JavaString.getFormattedString("error_instantiating", agentClassName));
			t.printStackTrace(System.err);
			return null;
		}
	}
}
