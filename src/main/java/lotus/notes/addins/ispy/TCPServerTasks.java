package lotus.notes.addins.ispy;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The TCP services that tasks of this server provide, from the server's ServerTasks setting (task
 * names separated by commas). A service's SSL form counts as provided by its task.
 */
public class TCPServerTasks
{
	private Vector tasks = new Vector();

	public TCPServerTasks(String server_tasks)
	{
		StringTokenizer st = new StringTokenizer(server_tasks == null ? "" : server_tasks, ",");
		while (st.hasMoreTokens())
			tasks.addElement(st.nextToken().trim().toUpperCase());
	}

	public boolean contains(String service)
	{
		String task = service.endsWith("SSL") ? service.substring(0, service.length() - 3) : service;
		return tasks.contains(task);
	}
}
