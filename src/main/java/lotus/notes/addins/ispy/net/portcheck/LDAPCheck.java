package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of LDAP: an anonymous bind, answered by a bind response, then an unbind.
 */
public class LDAPCheck extends PortCheck
{
	// bind request, message 1: version 3, no name, simple authentication without a password
	private static final byte[] BIND = { 0x30, 0x0c, 0x02, 0x01, 0x01, 0x60, 0x07, 0x02, 0x01, 0x03, 0x04, 0x00, (byte) 0x80, 0x00 };
	// unbind request, message 2
	private static final byte[] UNBIND = { 0x30, 0x05, 0x02, 0x01, 0x02, 0x42, 0x00 };

	public LDAPCheck()
	{
		super(389);
	}

	public String getServiceAbbreviation()
	{
		return "LDAP";
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		talk(in, out);
	}

	/**
	 * The answer is a sequence (0x30) holding message 1 and a bind response (0x61).
	 */
	static void talk(BufferedReader in, OutputStream out) throws IOException
	{
		out.write(BIND);
		out.flush();
		char[] answer = new char[16];
		int n = in.read(answer, 0, answer.length);
		boolean bound = n > 0 && answer[0] == 0x30;
		for (int i = 1; bound && i < n && answer[i] != 0x61; i++)
			bound = i + 1 < n;
		if (!bound)
			throw new IOException(n <= 0 ? "no answer" : "no bind response");
		out.write(UNBIND);
		out.flush();
	}
}
