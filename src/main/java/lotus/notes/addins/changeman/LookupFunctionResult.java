/*
 * Wraps one function-definition row. Only the class column is read, and a short or missing row
 * gives null instead of an index error.
 */
package lotus.notes.addins.changeman;

import java.util.List;

/**
 * A row of the ($FunctionDefns) view: the function's name, then its Java class.
 */
public class LookupFunctionResult {

	private List m_Row;

	public LookupFunctionResult(List row) {
		m_Row = row;
	}

	/**
	 * @return the Java class, or null when there is no row.
	 */
	public String getJavaClass() {
		if (m_Row == null || m_Row.size() < 2)
			return null;
		return (String) m_Row.get(1);
	}
}
