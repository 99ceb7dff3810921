package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of NNTP: the greeting (200 or 201); then, when the probe names one, the command
 * with its group and parameters, answered by a 2xx or 3xx reply; then QUIT.
 */
public class NNTPCheck extends PortCheck
{
	private String command = null;
	private String group = null;
	private String parameters = null;

	public NNTPCheck()
	{
		super(119);
	}

	public String getServiceAbbreviation()
	{
		return "NNTP";
	}

	public void setCommand(String command, String group, String parameters)
	{
		this.command = command;
		this.group = group;
		this.parameters = parameters;
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		talk(in, out, command, group, parameters);
	}

	static void talk(BufferedReader in, OutputStream out, String command, String group, String parameters)
		throws IOException
	{
		expect(in, new String[] { "200", "201" });
		if (command != null && !command.equals("")) {
			StringBuffer line = new StringBuffer(command);
			if (group != null && !group.equals(""))
				line.append(' ').append(group);
			if (parameters != null && !parameters.equals(""))
				line.append(' ').append(parameters);
			send(out, line.toString());
			expect(in, new String[] { "2", "3" });
		}
		send(out, "QUIT");
	}
}
