package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of POP3 over SSL: the greeting (+OK), then QUIT.
 */
public class POP3SSLCheck extends PortCheck
{
	public POP3SSLCheck()
	{
		super(995);
	}

	public String getServiceAbbreviation()
	{
		return "POP3SSL";
	}

	protected boolean isSecure()
	{
		return true;
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		expect(in, new String[] { "+OK" });
		send(out, "QUIT");
	}
}
