/*
 * Keeps one restricted flag and answers every permission query from it. The constructor registers
 * the new context for its group with the installed security manager.
 */
package lotus.notes;

/**
 * The security context of one thread group. A restricted agent may not use the network, files, processes, native
 * libraries, system properties or class loaders; an unrestricted one may.
 */
public class AgentSecurityContext {

	private boolean restricted;

	public AgentSecurityContext(ThreadGroup tg, boolean restricted) {
		this.restricted = restricted;
		// The agent security manager keeps the context of each thread group.
		SecurityManager sm = System.getSecurityManager();
		// With any other security manager, or with none, the context is created but not registered
		// anywhere.
		if (sm instanceof AgentSecurityManager)
			((AgentSecurityManager) sm).newSecurityContext(this, tg);
	}

	public boolean netAllowed() {
		return !restricted;
	}

	public boolean readAllowed() {
		return !restricted;
	}

	public boolean writeAllowed() {
		return !restricted;
	}

	public boolean execAllowed() {
		return !restricted;
	}

	public boolean linkAllowed() {
		return !restricted;
	}

	public boolean propAllowed() {
		return !restricted;
	}

	public boolean classLoaderAllowed() {
		return !restricted;
	}
}
