/*
 * Reads a keyword row by fixed position with no bounds check. The row must therefore hold at least
 * three text columns, or the getters throw.
 */
package lotus.notes.addins.changeman;

import java.util.List;

/**
 * A row of the ($Keywords) view: the variable's name, its type and its value (a formula).
 */
public class LookupKeywordResult {

	private List m_Row;

	public LookupKeywordResult(List row) {
		m_Row = row;
	}

	public String getVariableName() {
		return (String) m_Row.get(0);
	}

	public String getVariableType() {
		return (String) m_Row.get(1);
	}

	public String getVariableValue() {
		return (String) m_Row.get(2);
	}
}
