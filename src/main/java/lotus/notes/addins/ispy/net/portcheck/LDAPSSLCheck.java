package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The probe of LDAP over SSL: an anonymous bind, answered by a bind response, then an unbind.
 */
public class LDAPSSLCheck extends PortCheck
{
	public LDAPSSLCheck()
	{
		super(636);
	}

	public String getServiceAbbreviation()
	{
		return "LDAPSSL";
	}

	protected boolean isSecure()
	{
		return true;
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		LDAPCheck.talk(in, out);
	}
}
