/*
 * Builds its message from the group's name; a null group puts the word null in the message.
 */
package lotus.notes;

/**
 * No security context is registered for the thread group of a check. It is unchecked, since the
 * checks of a security manager declare nothing.
 */
public class SecurityContextException extends SecurityException {

	public SecurityContextException(ThreadGroup tg) {
		super("no security context for the thread group " + (tg == null ? null : tg.getName()));
	}
}
