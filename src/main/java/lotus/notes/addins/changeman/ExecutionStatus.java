/*
 * A fixed set of run states, each pairing a code with the text shown for it. Ordering uses the
 * codes alone. get maps a stored code back to its shared instance, so statuses can be compared
 * with == as well as with the lt/gt helpers.
 */
package lotus.notes.addins.changeman;

/**
 * The execution status of a plan component, kept as a code in its StatusCode item. The statuses
 * are ordered: ERROR < ON_HOLD < IN_PROGRESS < NEVER_RUN < COMPLETE, so that the ones strictly
 * between ERROR and COMPLETE are still to run.
 */
public final class ExecutionStatus implements Comparable {

	public static final ExecutionStatus ERROR		= new ExecutionStatus(1, "Execution failed");
	public static final ExecutionStatus ON_HOLD		= new ExecutionStatus(2, "Execution on hold");
	public static final ExecutionStatus IN_PROGRESS	= new ExecutionStatus(3, "Execution in progress");
	public static final ExecutionStatus NEVER_RUN	= new ExecutionStatus(4, "Not executed");
	public static final ExecutionStatus COMPLETE	= new ExecutionStatus(5, "Execution complete");

	/**
	 * get searches only this array, so a new status must also be added here or get will never
	 * return it.
	 */
	private static final ExecutionStatus[] s_All = { ERROR, ON_HOLD, IN_PROGRESS, NEVER_RUN, COMPLETE };

	private int		m_iCode;
	private String	m_strText;

	private ExecutionStatus(int code, String text) {
		m_iCode = code;
		m_strText = text;
	}

	/**
	 * @return the status with the code, or null for none.
	 */
	public static ExecutionStatus get(int code) {
		for (int i = 0; i < s_All.length; i++) {
			if (s_All[i].m_iCode == code)
				return s_All[i];
		}
		// An unknown stored code, such as 0 or 6, yields null rather than a default, so callers
		// must check the result.
		return null;
	}

	public int code() {
		return m_iCode;
	}

	/**
	 * @return the line the history shows when a component takes this status.
	 */
	public String text() {
		return m_strText;
	}

	public int compareTo(Object other) {
		// Subtraction cannot overflow with codes 1 to 5. For example, COMPLETE.compareTo(ERROR) is
		// 5 - 1 = 4, so COMPLETE.gt(ERROR) is true. Passing any other type throws
		// ClassCastException.
		return m_iCode - ((ExecutionStatus) other).m_iCode;
	}

	public boolean gt(ExecutionStatus other) {
		return compareTo(other) > 0;
	}

	public boolean gte(ExecutionStatus other) {
		return compareTo(other) >= 0;
	}

	public boolean lt(ExecutionStatus other) {
		return compareTo(other) < 0;
	}

	public boolean lte(ExecutionStatus other) {
		return compareTo(other) <= 0;
	}

	public String toString() {
		return m_strText;
	}
}
