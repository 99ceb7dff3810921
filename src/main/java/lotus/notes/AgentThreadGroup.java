/*
 * Pairs an agent's thread group with a child group for its user threads and with the agent info
 * object. Both counters are changed and read under the group's lock, so several threads may bump
 * them at once.
 */
package lotus.notes;

/**
 * The thread group of one agent run. The agent's own threads go into its user thread group, a
 * child of this group, so they can be stopped apart from the launcher. The group counts its threads
 * that have initialized the Notes back end: those from initThread and, apart, those from the static
 * sinitThread.
 */
public class AgentThreadGroup extends ThreadGroup {

	private Object agentInfo;

	private ThreadGroup userThreadGroup;

	private int activeNotesThreadCount = 0;

	private int staticActiveNotesThreadCount = 0;

	/**
	 * The agent info is kept as given; each agent runtime casts it back to its own AgentInfo.
	 */
	public AgentThreadGroup(String agentName, Object agentInfo) {
		super(agentName);
		this.agentInfo = agentInfo;
		// The child group has the same name as this group and lies under it, so stopping or
		// enumerating this group also reaches the agent's own threads.
		userThreadGroup = new ThreadGroup(this, agentName);
	}

	public ThreadGroup getUserThreadGroup() {
		return userThreadGroup;
	}

	public String getAgentName() {
		return getName();
	}

	public Object getAgentInfo() {
		return agentInfo;
	}

	public synchronized void bumpActiveNotesThreadCount(int numToBump) {
		// A negative count lowers the total.
		activeNotesThreadCount += numToBump;
	}

	public synchronized int getActiveNotesThreadCount() {
		return activeNotesThreadCount;
	}

	public synchronized void bumpStaticActiveNotesThreadCount(int numToBump) {
		staticActiveNotesThreadCount += numToBump;
	}

	public synchronized int getStaticActiveNotesThreadCount() {
		return staticActiveNotesThreadCount;
	}
}
