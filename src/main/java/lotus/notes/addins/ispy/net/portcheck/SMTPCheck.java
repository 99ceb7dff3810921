package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of SMTP: the greeting (220), then QUIT.
 */
public class SMTPCheck extends PortCheck
{
	public SMTPCheck()
	{
		super(25);
	}

	public String getServiceAbbreviation()
	{
		return "SMTP";
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		expect(in, new String[] { "220" });
		send(out, "QUIT");
	}
}
