/*
 * Carries a native status code from NativeStub and builds its message from that code's name via
 * codeToString, followed by a colon and any detail text.
 */
package lotus.domino.servlet;

public class NativeStubException extends Exception {
	
	protected int i_returnCode;
	
	public NativeStubException(int returnCode)
	{
		// With no detail the message ends in a colon and a space, e.g. "HTTPD_EOF: ".
		this(returnCode, "");
	}
	
	public NativeStubException(int returnCode, String message)
	{
		super(codeToString(returnCode) + ": " + message);
		// Kept so callers can branch on the numeric code instead of parsing the message.
		i_returnCode = returnCode;
	}
	
	public int getReturnCode()
	{
		return i_returnCode;
	}
	
	public static String codeToString(int code)
	{
		switch (code)
		{
		case NativeStub.HTTPD_UNSUPPORTED:
			return "HTTPD_UNSUPPORTED";
		case NativeStub.HTTPD_SUCCESS:
			return "HTTPD_SUCCESS";
		case NativeStub.HTTPD_FAILURE:
			return "HTTPD_FAILURE";
		case NativeStub.HTTPD_INTERNAL_ERROR:
			return "HTTPD_INTERNAL_ERROR";
		case NativeStub.HTTPD_PARAMETER_ERROR:
			return "HTTPD_PARAMETER_ERROR";
		case NativeStub.HTTPD_STATE_CHECK:
			return "HTTPD_STATE_CHECK";
		case NativeStub.HTTPD_READ_ONLY:
			return "HTTPD_READ_ONLY";
		case NativeStub.HTTPD_BUFFER_TOO_SMALL:
			return "HTTPD_BUFFER_TOO_SMALL";
		case NativeStub.HTTPD_AUTHENTICATE_FAILED:
			return "HTTPD_AUTHENTICATE_FAILED";
		case NativeStub.HTTPD_EOF:
			return "HTTPD_EOF";
		case NativeStub.HTTPD_ABORT_REQUEST:
			return "HTTPD_ABORT_REQUEST";
		case NativeStub.HTTPD_REQUEST_SERVICED:
			return "HTTPD_REQUEST_SERVICED";
		case NativeStub.HTTPD_RESPONSE_ALREADY_COMPLETED:
			return "HTTPD_RESPONSE_ALREADY_COMPLETED";
		case NativeStub.HTTPD_MISSING_HANDLE:
			return "HTTPD_MISSING_HANDLE";
		case NativeStub.HTTPD_EXPIRED_HANDLE:
			return "HTTPD_EXPIRED_HANDLE";
		default:
			// Codes without a name fall back to their decimal form, e.g. 42 gives "42".
			return (new Integer(code)).toString();
		}
	}

}
