/*
 * A SecurityManager that limits agent code and installs itself when constructed. Most checks first
 * find how deep in the call stack the nearest agent class lies. They let the call through when
 * there is none, or when it sits at a depth the check ignores. Otherwise they look up an
 * AgentSecurityContext, from JavaConnectLoader or else from ctx by the agent's thread group, and
 * throw SecurityException unless its flag for that access is set. newSecurityContext stores at
 * most one context per thread group; only a direct call from lotus.domino.AgentLoader removes one.
 */
package lotus.notes;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.util.Hashtable;

import lotus.domino.JavaConnectLoader;

public class AgentSecurityManager extends SecurityManager {
	/**
	 * Thread group of the thread that constructed this manager.
	 */
	private ThreadGroup utg;

	/**
	 * Maps each thread group to its AgentSecurityContext.
	 */
	private Hashtable ctx;

	/**
	 * Property names readable without the property flag; only the keys matter.
	 */
	private Hashtable propkeys;

	public AgentSecurityManager() {
		ctx = new Hashtable();
		fillPropKeys();
		utg = Thread.currentThread().getThreadGroup();
		// Install this manager and register security contexts for the
		// current thread group and its parent.
		System.setSecurityManager(this);
		new AgentSecurityContext(utg, false);
		new AgentSecurityContext(utg.getParent(), false);

	}

	public void checkAccept(String a, int b) {
		// Network checks such as this apply when an agent class is anywhere on the stack, and they
		// need the context's net flag.
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext)getSecurityContext();

			if (agentContext == null)
				throw new SecurityException(a + "," + b);

			if (!agentContext.netAllowed())
				throw new SecurityException(a + "," + b);
		}
	}

	public void checkAccess(Thread t) {
		// Thread checks apply only when the agent's own call is at depth 3; then
		// checkRelatedThreadGroup decides.
		if (classLoaderDepth() != 3)
			return;

		if (t == null)
			throw new NullPointerException();
		else
			checkRelatedThreadGroup(t.getThreadGroup());
	}

	public void checkAccess(ThreadGroup g) {
		if (classLoaderDepth() != 3)
			return;

		checkRelatedThreadGroup(g);
	}

	public void checkAwtEventQueueAccess() {
		return;
	}

	public void checkConnect(String host, int port) {
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

			if (agentContext == null)
				throw new SecurityException(host + "," + port);

			if (!agentContext.netAllowed())
				throw new SecurityException(host + "," + port);
		}
	}

	public void checkConnect(String host, int port, Object context) {
		AgentSecurityContext agentContext = null;
		if (inClassLoader()) {
			try {
				// Uses the context passed in rather than the current one; an object of another
				// type is treated like null.
				agentContext = (AgentSecurityContext) context;
			} catch (ClassCastException e) {

			}
			if (agentContext == null)
				throw new SecurityException(host + "," + port + ","
						+ context.toString());

			if (!agentContext.netAllowed())
				throw new SecurityException(host + "," + port + ","
						+ context.toString());
		}
	}

	public void checkCreateClassLoader() {
		// Only an agent creating a class loader directly, at depth 2, is checked; calls from
		// further away pass.
		if (classLoaderDepth() != 2)
			return;

		AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

		if (agentContext == null)
			throw new SecurityException();

		if (!agentContext.classLoaderAllowed())
			throw new SecurityException();
	}

	public void checkDelete(String file) {
		if (classLoaderDepth() != 2)
			return;

		AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

		if (agentContext == null)
			throw new SecurityException(file);

		if (!agentContext.writeAllowed())
			throw new SecurityException(file);
	}

	public void checkExec(String file) {
		int classLoaderDepth = classLoaderDepth();
		// Unlike most checks, exec is checked for agent calls at any depth from 2 to 5.
		if ((2 > classLoaderDepth) || (classLoaderDepth > 5))
			return;

		AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

		if (agentContext == null)
			throw new SecurityException(file);

		if (!agentContext.execAllowed())
			throw new SecurityException(file);
	}

	public void checkExit(int code) {
		// Exit is refused for every caller, agent or not.
		throw new SecurityException();
	}

	public void checkLink(String lib) {
		// Depths 2 and 3 both need the link flag; after that check, case 3 falls into default and
		// returns.
		switch (classLoaderDepth()) {
			case 2:
			case 3:
				AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

				if (agentContext != null) {
					if (!agentContext.linkAllowed())
						throw new SecurityException(lib);
				} else
					throw new SecurityException(lib);

			default:
				break;
		}
	}

	public void checkListen(int port) {
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

			if (agentContext == null)
				throw new SecurityException(String.valueOf(port));

			if (!agentContext.netAllowed())
				throw new SecurityException(String.valueOf(port));
		}
	}

	public void checkMemberAccess(Class c, int type) {
		// Type 0 is Member.PUBLIC, so only declared-member reflection is checked. When an agent
		// class is within depth 3, the reflected class must share the nearest agent class's
		// loader.
		if (type != 0) {
			ClassLoader cl = currentClassLoader();

			if (cl != null) {
				if (classLoaderDepth() <= 3) {
					ClassLoader classCl = c.getClassLoader();

					if (cl != classCl)
						throw new SecurityException(c.toString());
				}
			}
		}
	}

	public void checkMulticast(InetAddress maddr) {
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

			if (agentContext == null)
				throw new SecurityException(maddr.toString());

			if (!agentContext.netAllowed())
				throw new SecurityException(maddr.toString());
		}
	}

	public void checkMulticast(InetAddress maddr, byte ttl) {
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

			if (agentContext == null)
				throw new SecurityException();

			if (!agentContext.netAllowed())
				throw new SecurityException();
		}
	}

	public void checkPackageAccess(String pkg) {
		return;
	}

	public void checkPackageDefinition(String pkg) {
		// No caller may define a class in any package whose name starts with lotus.notes.
		if (pkg.startsWith("lotus.notes"))
			throw new SecurityException();
	}

	public void checkPrintJobAccess() {
		return;
	}

	public void checkPropertiesAccess() {
		// An agent reading all properties at depth 2 is always refused.
		if (classLoaderDepth() != 2)
			return;

		throw new SecurityException();
	}

	public void checkPropertyAccess(String key) {
		if (classLoaderDepth() != 2)
			return;

		AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();
		if (agentContext == null)
			throw new SecurityException(key);

		// Without the property flag, only names in propkeys pass; os.name is readable, user.home
		// is refused.
		if (!agentContext.propAllowed()) {
			if ((propkeys.get(key)) == null)
				throw new SecurityException(key);
		}
	}

	public void checkRead(FileDescriptor fd) {
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

			if (agentContext == null)
				throw new SecurityException();

			// Descriptor reads still pass while java.net.SocketInputStream is anywhere on the
			// stack.
			if (!agentContext.readAllowed() && !inClass("java.net.SocketInputStream"))
				throw new SecurityException(fd.toString());
		}
	}

	public void checkRead(String file) {
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

			if (agentContext == null)
				throw new SecurityException(file);

			if (!agentContext.readAllowed())
				throw new SecurityException(file);
		}
	}

	public void checkRead(String file, Object context) {
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

			if (agentContext == null)
				throw new SecurityException(file);

			if (!agentContext.readAllowed())
				throw new SecurityException(file);
		}
	}

	public void checkSecurityAccess(String target) {
		return;
	}

	public void checkSetFactory() {
		// There is no depth test here, so even code with no agent class on the stack needs a
		// context with the net flag.
		AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();
		if (agentContext != null) {
			if (!agentContext.netAllowed())
				throw new SecurityException();
		} else
			throw new SecurityException();
	}

	public void checkSystemClipboardAccess() {
		return;
	}

	public boolean checkTopLevelWindow(Object window) {
		return false;
	}

	public void checkWrite(FileDescriptor fd) {
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();
			if (agentContext == null)
				throw new SecurityException(fd.toString());

			if (!agentContext.writeAllowed() && !inClass("java.net.SocketInputStream"))
				throw new SecurityException(fd.toString());
		}
	}

	public void checkWrite(String file) {
		if (inClassLoader()) {
			AgentSecurityContext agentContext = (AgentSecurityContext) getSecurityContext();

			if (agentContext == null)
				throw new SecurityException(file);

			if (!agentContext.writeAllowed())
				throw new SecurityException(file);
		}
	}

	public ThreadGroup getThreadGroup() {
		return Thread.currentThread().getThreadGroup();
	}

	public Object getSecurityContext() {
		Object context0 = null;

		// see if the class loader registered a context
		context0 = JavaConnectLoader.currentSecurityContext();

		if (context0 != null)
			return context0;

		// otherwise use the context registered for the agent thread group
		ThreadGroup agroup = getAgentThreadGroup();

		// getAgentThreadGroup already throws when its group has no entry, so the null test below
		// is a second guard.
		context0 = ctx.get(agroup);

		if (context0 == null)
			throw new SecurityContextException(agroup);

		return context0;
	}

	private ThreadGroup getAgentThreadGroup() {
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		return getAgentThreadGroup(tg);
	}

	private ThreadGroup getAgentThreadGroup(ThreadGroup tg) {

		ThreadGroup atg;

		if (tg == null)
			throw new NullPointerException();

		atg = tg;

		// Climbs to the nearest AgentThreadGroup, or to the root group when there is none; the
		// group reached must have a context.
		while ((atg.getParent() != null) && !(atg instanceof AgentThreadGroup))
			atg = atg.getParent();

		if (ctx.get(atg) == null) {
			throw new SecurityContextException(atg);
		}
		return atg;
	}

	private void checkRelatedThreadGroup(ThreadGroup tg) {
		ThreadGroup tatg, atg;

		if (tg == null)
			throw new NullPointerException();

		tatg = getAgentThreadGroup();
		atg = getAgentThreadGroup(tg);

		// A caller whose agent group is named system may touch any thread. Any other caller's
		// target must share its agent group while sitting in a group below it. A thread directly
		// in the AgentThreadGroup itself is refused.
		if (!tatg.getName().equals("system")) {
			if (atg == tatg && atg != tg)
				return;
			else
				throw new SecurityException();
		}
	}

	protected void newSecurityContext(AgentSecurityContext ctx0, ThreadGroup tg) {
		if (tg != null) {
			// Registering a second context for the same group throws; a null group is ignored.
			if (ctx.get(tg) == null) {
				// no context registered yet for this group, so store this one
				ctx.put(tg, ctx0);
			} else {
				throw new SecurityException(JavaString.getString("security_exists"));
			}
		}
	}

	public void removeSecurityContext(ThreadGroup tg) {
		Class cs[] = getClassContext();

		// cs[0] is this class and cs[1] its caller, so only a direct call from
		// lotus.domino.AgentLoader may remove a context.
		if (cs.length < 2
				|| !cs[1].getName().equals("lotus.domino.AgentLoader"))
			throw new SecurityException(JavaString.getString("remove_security_context"));

		ctx.remove(tg);
	}

	private void fillPropKeys() {
		propkeys = new Hashtable();

		String dummy = "dummy";

		propkeys.put("awt.toolkit", dummy);
		propkeys.put("file.encoding", dummy);
		propkeys.put("file.encoding.pkg", dummy);
		propkeys.put("java.class.version", dummy);
		propkeys.put("java.vendor", dummy);
		propkeys.put("java.vendor.url", dummy);
		propkeys.put("java.version", dummy);
		propkeys.put("os.arch", dummy);
		propkeys.put("os.name", dummy);
		propkeys.put("os.version", dummy);
		propkeys.put("user.language", dummy);
		propkeys.put("user.timezone", dummy);
		propkeys.put("user.region", dummy);
		propkeys.put("lotus.notes.nativecreated", dummy);
	}

	/*
	 * Java 17 no longer has the four class-loader methods of SecurityManager that the checks
	 * above use. They are worked out here from the class context as the older ones did: depth 0
	 * is the check method, a class counts when a class loader other than the system loader and
	 * its ancestors defined it (an agent's class), and a privileged call ends the walk. Java 17
	 * takes more frames than the older runtime between an agent's call and the check, so the
	 * JDK's frames in a row count as one, the call that the frame below them made: the checks
	 * find the agent's own call at depth 2, and at 3 for the thread checks.
	 */
	private int classLoaderDepth() {
		Class[] cs = getClassContext();
		// cs[0] is this method's own frame, so the walk starts at 1 and frame 1 never adds depth.
		// The first agent class found returns the depth reached. Reaching AccessController or the
		// stack's end first gives -1, which inClassLoader reads as no agent involvement.
		for (int i = 1, depth = 0; i < cs.length && cs[i] != java.security.AccessController.class; i++) {
			if (i > 1 && call(cs, i))
				depth++;
			if (agent(cs[i]))
				return depth;
		}
		return -1;
	}

	// Frame i is a call of its own unless it and the one above it are the JDK's, but for the
	// method of Thread or ThreadGroup that called their checkAccess, as in the older runtime.
	private static boolean call(Class[] cs, int i) {
		if (!jdk(cs[i]) || !jdk(cs[i - 1]))
			return true;
		// At i equal to 3, two frames of Thread, or two of ThreadGroup, still count as separate
		// calls. That keeps the thread checks at depth 3.
		return i == 3 && cs[3] == cs[2] && (cs[2] == Thread.class || cs[2] == ThreadGroup.class);
	}

	private static boolean jdk(Class c) {
		// Classes of the boot loader (null) and the system loader's ancestors count as JDK;
		// system-loader classes are neither JDK nor agent.
		return c.getClassLoader() != ClassLoader.getSystemClassLoader() && !agent(c);
	}

	private static boolean agent(Class c) {
		// Climbs from the system loader through its parents; reaching null without meeting c's
		// loader makes c an agent class. A boot class meets null in the loop test and gives false.
		for (ClassLoader cl = ClassLoader.getSystemClassLoader(); c.getClassLoader() != cl; cl = cl.getParent())
			if (cl == null)
				return true;
		return false;
	}

	private ClassLoader currentClassLoader() {
		// Returns the loader of the first agent class before AccessController, or null when there
		// is none.
		for (Class c : getClassContext())
			if (c == java.security.AccessController.class)
				break;
			else if (agent(c))
				return c.getClassLoader();
		return null;
	}

	private boolean inClassLoader() {
		return classLoaderDepth() >= 0;
	}

	private boolean inClass(String name) {
		// Searches the whole stack by class name, past any AccessController frame.
		for (Class c : getClassContext())
			if (c.getName().equals(name))
				return true;
		return false;
	}

	// What this manager does not check itself, such as reflection, Java 17 asks here: it is
	// allowed, but that an agent replace or remove this manager.
	public void checkPermission(java.security.Permission perm) {
		// Any agent class before AccessController triggers the refusal, at any depth, unlike the
		// depth-bound checks.
		if (perm.getName().equals("setSecurityManager") && inClassLoader())
			throw new SecurityException(perm.getName());
	}
}
