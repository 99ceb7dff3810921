package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of POP3: the greeting (+OK), then QUIT.
 */
public class POP3Check extends PortCheck
{
	public POP3Check()
	{
		super(110);
	}

	public String getServiceAbbreviation()
	{
		return "POP3";
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		expect(in, new String[] { "+OK" });
		send(out, "QUIT");
	}
}
