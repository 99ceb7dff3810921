package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of IMAP4: the greeting (* OK or * PREAUTH), then LOGOUT.
 */
public class IMAP4Check extends PortCheck
{
	public IMAP4Check()
	{
		super(143);
	}

	public String getServiceAbbreviation()
	{
		return "IMAP";
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		expect(in, new String[] { "* OK", "* PREAUTH" });
		send(out, "A1 LOGOUT");
	}
}
