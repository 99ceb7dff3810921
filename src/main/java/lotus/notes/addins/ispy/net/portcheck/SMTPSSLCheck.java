package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of SMTP over SSL: the greeting (220), then QUIT.
 */
public class SMTPSSLCheck extends PortCheck
{
	public SMTPSSLCheck()
	{
		super(465);
	}

	public String getServiceAbbreviation()
	{
		return "SMTPSSL";
	}

	protected boolean isSecure()
	{
		return true;
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		expect(in, new String[] { "220" });
		send(out, "QUIT");
	}
}
