/*
 * Call isEmpty before getDomain: getDomain reads column 1 unchecked and throws on a null or short
 * row.
 */
package lotus.notes.addins.changeman;

import java.util.List;

/**
 * An entry of the ServerDomainLookup: the server's canonical name, then its domain.
 */
public class LookupServerResult {

	private List m_Row;

	public LookupServerResult(List row) {
		m_Row = row;
	}

	public boolean isEmpty() {
		return m_Row == null || m_Row.size() < 2;
	}

	public String getDomain() {
		return (String) m_Row.get(1);
	}
}
