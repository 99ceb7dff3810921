package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of NNTP over SSL: the greeting (200 or 201); then, when the probe names one, the command
 * with its group and parameters, answered by a 2xx or 3xx reply; then QUIT.
 */
public class NNTPSSLCheck extends PortCheck
{
	private String command = null;
	private String group = null;
	private String parameters = null;

	public NNTPSSLCheck()
	{
		super(563);
	}

	public String getServiceAbbreviation()
	{
		return "NNTPSSL";
	}

	protected boolean isSecure()
	{
		return true;
	}

	public void setCommand(String command, String group, String parameters)
	{
		this.command = command;
		this.group = group;
		this.parameters = parameters;
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		NNTPCheck.talk(in, out, command, group, parameters);
	}
}
