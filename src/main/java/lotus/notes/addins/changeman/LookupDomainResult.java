/*
 * Reads a domain row by column position, giving null for any column the row lacks or when there is
 * no row. createReference builds such a row for the server's own domain in the same column order,
 * so the same reader serves both.
 */
package lotus.notes.addins.changeman;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.ServerInfo;

/**
 * A row of the ($Domains) view: the domain, the server and file path of its directory, and the
 * server and file path of its administration requests database.
 */
public class LookupDomainResult {

	private List m_Row;

	public LookupDomainResult(List row) {
		m_Row = row;
	}

	private String getColumn(int column) {
		if (m_Row == null || m_Row.size() <= column)
			return null;
		// The cast assumes text columns; a non-String value throws ClassCastException.
		return (String) m_Row.get(column);
	}

	public String getName() {
		return getColumn(0);
	}

	public String getDirectoryServerName() {
		return getColumn(1);
	}

	public String getDirectoryFilePath() {
		return getColumn(2);
	}

	public String getAdminpServerName() {
		return getColumn(3);
	}

	public String getAdminpFilePath() {
		return getColumn(4);
	}

	/**
	 * @return the row for the server's own domain, with the server's directory and administration
	 *         requests database.
	 */
	public static List createReference(DominoServer server) throws NotesException {
		List row = new ArrayList();
		List directories = server.getInfo(ServerInfo.NABS);
		List adminp = server.getInfo(ServerInfo.ADMINP);
		row.add(server.getDomain());
		// The server itself hosts both databases in this row, so its canonical name fills columns
		// 1 and 3.
		row.add(server.getCanonicalName());
		// Only the first listed directory and requests database are used. With none listed, the
		// path is an empty string rather than null.
		row.add(directories.isEmpty() ? "" : directories.get(0));
		row.add(server.getCanonicalName());
		row.add(adminp.isEmpty() ? "" : adminp.get(0));
		return row;
	}
}
