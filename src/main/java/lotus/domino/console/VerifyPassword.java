package lotus.domino.console;

import java.security.MessageDigest;

/**
 * Checks an administrator's password against the form the admin data keeps it in: the SHA-256
 * digest of the password's UTF-8 bytes, in hex (as "sha256sum" prints it).
 */
class VerifyPassword
{
	public boolean verifyUserPassword(String password, String stored)
	{
		if (stored == null)
			return false;
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF8"));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++)
				hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			return hex.toString().equalsIgnoreCase(stored);
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
