package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of IMAP4 over SSL: the greeting (* OK or * PREAUTH), then LOGOUT.
 */
public class IMAP4SSLCheck extends PortCheck
{
	public IMAP4SSLCheck()
	{
		super(993);
	}

	public String getServiceAbbreviation()
	{
		return "IMAPSSL";
	}

	protected boolean isSecure()
	{
		return true;
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		expect(in, new String[] { "* OK", "* PREAUTH" });
		send(out, "A1 LOGOUT");
	}
}
