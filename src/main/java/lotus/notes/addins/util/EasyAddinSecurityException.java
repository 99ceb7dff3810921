/*
 * Lets callers tell check failures apart from other framework errors; it carries text only, with
 * no error id or cause.
 */
package lotus.notes.addins.util;

/**
 * Thrown when a document fails a signer or access check.
 */
public class EasyAddinSecurityException extends EasyAddinException
{
	public EasyAddinSecurityException()
	{
	}

	public EasyAddinSecurityException(String text)
	{
		super(text);
	}
}
