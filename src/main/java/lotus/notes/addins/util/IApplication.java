package lotus.notes.addins.util;

import lotus.domino.Session;

/**
 * The application (an add-in) that the wrappers work for: its session, its server, its debug
 * level and its log.
 */
public interface IApplication
{
	public Session getSession();

	public String getServerName();

	public int getDebug();

	public void logDebugText(int iDebugLevel, String strText);

	public void logErrorText(String strText);

	public void logErrorText(String strText, int iErrorId);

	public int getEnvironmentInteger(String strName, int iDefault) throws EasyAddinException;
}
