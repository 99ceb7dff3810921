/*
 * Bridges servlet code to a native HTTP server library through static native calls keyed by an int
 * request context, and turns each native status code into a return value or a NativeStubException.
 * The static block creates the shared attribute table and loads the native library once, before
 * any wrapper can run. The wrappers that fetch strings (extract, getServerVariable, translate)
 * retry with a larger byte buffer while the native side answers HTTPD_BUFFER_TOO_SMALL, then cut
 * the result at the first zero byte. read builds on getServerVariable, taking its length from
 * CONTENT_LENGTH before making a single native read.
 */
package lotus.domino.servlet;

import java.util.Hashtable;

import lotus.domino.util.Platform;

public final class NativeStub  {
	
	// HTTP status codes
	public static final int HTTP_NOACTION = 0; // Special

	public static final int HTTP_CONTINUE = 100; // Informational
	public static final int HTTP_SWITCHING_PROTOCOLS = 101;

	public static final int HTTP_OK = 200; // Success
	public static final int HTTP_CREATED = 201;
	public static final int HTTP_ACCEPTED = 202;
	public static final int HTTP_NON_AUTHORITATIVE = 203;
	public static final int HTTP_NO_CONTENT = 204;
	public static final int HTTP_RESET_CONTENT = 205;
	public static final int HTTP_PARTIAL_CONENT = 206;

	public static final int HTTP_MULTIPLE_CHOICES = 300; // Redirection
	public static final int HTTP_MOVED_PERMANENTLY = 301;
	public static final int HTTP_MOVED_TEMPORARILY = 302;
	public static final int HTTP_SEE_OTHER = 303;
	public static final int HTTP_NOT_MODIFIED = 304;
	public static final int HTTP_USE_PROXY = 305;
	public static final int HTTP_TEMPORARY_REDIRECT = 307;

	public static final int HTTP_BAD_REQUEST = 400; // Client error
	public static final int HTTP_UNAUTHORIZED = 401;
	public static final int HTTP_FORBIDDEN = 403;
	public static final int HTTP_NOT_FOUND = 404;
	public static final int HTTP_METHOD_NOT_ALLOWED = 405;
	public static final int HTTP_NOT_ACCEPTABLE = 406;
	public static final int HTTP_PROXY_UNAUTHORIZED = 407;
	public static final int HTTP_REQUEST_TIMEOUT = 408;
	public static final int HTTP_CONFLICT = 409;
	public static final int HTTP_GONE = 410;
	public static final int HTTP_LENGTH_REQUIRED = 411;
	public static final int HTTP_PRECONDITION_FAILED = 412;
	public static final int HTTP_ENTITY_TOO_LARGE = 413;
	public static final int HTTP_URI_TOO_LONG = 414;
	public static final int HTTP_BAD_MEDIA_TYPE = 415;
	public static final int HTTP_SERVER_ERROR = 500; // Server error
	public static final int HTTP_NOT_IMPLEMENTED = 501;
	public static final int HTTP_BAD_GATEWAY = 502;
	public static final int HTTP_SERVICE_UNAVAILABLE = 503;
	public static final int HTTP_GATEWAY_TIMEOUT = 504;
	public static final int HTTP_BAD_VERSION = 505;
	// Servlet error codes
	public static final int HTTPD_UNSUPPORTED                 = -1;
	public static final int HTTPD_SUCCESS                     =  0;
	public static final int HTTPD_FAILURE                     =  1;
	public static final int HTTPD_INTERNAL_ERROR              =  2;
	public static final int HTTPD_PARAMETER_ERROR             =  3;
	public static final int HTTPD_STATE_CHECK                 =  4;
	public static final int HTTPD_READ_ONLY                   =  5;
	public static final int HTTPD_BUFFER_TOO_SMALL            =  6;
	public static final int HTTPD_AUTHENTICATE_FAILED         =  7;
	public static final int HTTPD_EOF                         =  8;
	public static final int HTTPD_ABORT_REQUEST               =  9;
	public static final int HTTPD_REQUEST_SERVICED            = 10;
	public static final int HTTPD_RESPONSE_ALREADY_COMPLETED  = 11;
	public static final int HTTPD_MISSING_HANDLE              = 25;
	public static final int HTTPD_EXPIRED_HANDLE              = 26;
	// Invalid handle
	public static final int NO_CONTEXT = -1;
	
	/**
	 * Process-wide name/value store that every caller shares; Hashtable synchronizes each single
	 * call but not a sequence of calls.
	 */
	public static Hashtable i_attributeTable;
	
	static
	{
		String platformName = Platform.getName();
		boolean loadedInside = false;
		
		try {
			// Created before the platform check, so the table exists and the attribute methods
			// work even when the library is not loaded.
			i_attributeTable = new Hashtable();
			if (Platform.isSupported() == false)
			{
				System.err.println("Could not load dll for " + platformName);
				// Thrown only to reach the catch below, which prints its stack trace; class
				// initialization still completes, with the native methods left unbound.
				throw new NativeStubException(HTTPD_INTERNAL_ERROR);
			}

			if (platformName.equals("OS/400") && System.getProperty("lotus.notes.nativecreated") != null)
			{	// On OS/400 the native library may already be present in this JVM
				loadedInside = true;
			}

			if (loadedInside == false)
			{
				// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError, an
				// Error that the catch below does not handle, so class initialization fails.
				System.loadLibrary(Platform.getLibName("servlet"));
			}
		} catch (Exception e) {
		    e.printStackTrace();
	    }
	}

	private native static int native_write(int context, byte buf[], int size);
	private native static int native_extract(int context, String s, byte buf[], int size);
	private native static int native_set(int context, String s, String s1);
	private native static int native_setReturnCode(int context, int i, String s);
	private native static int native_log_error(String s);
	private native static int native_read(int context, byte buf[], int size);
	private native static int native_translate(int context, String s, byte buf[], int size);
	private native static int native_getServerVariable(int context, String s, byte buf[], int size);	

	public static String getAttribute(String name)
	{
		// The cast means a non-String value stored through getAttributeTable makes this throw
		// ClassCastException; an absent name gives null.
		return (String)i_attributeTable.get(name);
	}
	
	public static Hashtable getAttributeTable()
	{
		// Returns the live shared table, not a copy, so changes made through it are seen by
		// getAttribute.
		return i_attributeTable;
	}
	
	public static void setAttribute(String key, String value)
	{
		i_attributeTable.put(key, value);
	}
	
	private static String getHttpHeaderName(String name) {
		// Strips an HTTP_ prefix and turns underscores into hyphens, e.g. HTTP_CONTENT_TYPE
		// becomes CONTENT-TYPE and X_MY_FLAG becomes X-MY-FLAG; case is left unchanged.
		if (name.startsWith("HTTP_")) 
			name = name.substring(5);
		return name.replace('_', '-');
	}	

	public static void write(int context, byte buf[]) throws NativeStubException{
		if (buf == null)
			throw new NullPointerException();
		
		// An empty array returns before any native call, so no status is checked for it.
		if (buf.length == 0)
			return;
		
		int ret = native_write(context, buf, buf.length);
		
		if (ret != 0)
			throw new NativeStubException(ret);
	}
	
	public static void write(int context, String s) throws NativeStubException{
		if (s == null)
			throw new NullPointerException();
		
		// getBytes uses the platform default charset, so the JVM default decides how non-ASCII
		// text is encoded.
		write(context, s.getBytes());
	}
	
	
	public static String extract(int context, String s) throws NativeStubException{
		if (s == null)
			throw new NullPointerException();
		
		int ret = HTTPD_BUFFER_TOO_SMALL;
		byte buf[] = new byte[0];
		String str = new String();
		// Doubled before the first call, so buffers of 1024, 2048, 4096 bytes and so on are tried
		// until the native side stops reporting HTTPD_BUFFER_TOO_SMALL.
		int size = 512;
		
		while (ret == HTTPD_BUFFER_TOO_SMALL) {
			size *= 2;
			buf = new byte[size];
			ret = native_extract(context, s, buf, size);
		}
		
		if (ret == HTTPD_SUCCESS) {
			int i, num = 0;
			
			// Counts bytes up to the first zero; if the buffer holds no zero, num ends at size and
			// the whole buffer is used. E.g. bytes 'a','b',0 give "ab".
			for (i = 0; i < size; i++) {
				if ((char)buf[i] != 0)
					num++;
				else
					break;
			}
			
			str = new String(buf, 0, num);
		} else if (ret == HTTPD_PARAMETER_ERROR) {
			// HTTPD_PARAMETER_ERROR is reported as null rather than as an exception; every other
			// non-success code throws.
			return null;
		} else {
			throw new NativeStubException(ret);
		}
		
		return str;
	}
	
	public static void set(int context, String name, String value) throws NativeStubException{
		if (name == null || value == null)
			throw new NullPointerException();
		
		// Names are converted first, so HTTP_ACCEPT_LANGUAGE is sent as ACCEPT-LANGUAGE.
		String t = getHttpHeaderName(name);
		int ret = native_set(context, t, value);
		if (ret != 0)
			throw new NativeStubException(ret);
	}
	
	public static void setReturnCode(int context, int i, String s) throws NativeStubException{
		// Passes the status and text straight through without a null check; a non-zero native
		// result throws.
		int ret = native_setReturnCode(context, i, s);
		if (ret != 0)
			throw new NativeStubException(ret);
	}
	
	public static String getServerVariable(int context, String s) throws NativeStubException {
		if (s == null)
			throw new NullPointerException();
		
		int ret = HTTPD_BUFFER_TOO_SMALL;
		byte buf[] = new byte[0];
		String str = new String();
		// Same doubling retry as extract: the first buffer is 1024 bytes.
		int size = 512;
		
		while (ret == HTTPD_BUFFER_TOO_SMALL) {
			size *= 2;
			buf = new byte[size];
			ret = native_getServerVariable(context, s, buf, size);
		}
		
		if (ret == HTTPD_SUCCESS) {
			int i, num = 0;
			
			for (i = 0; i < size; i++) {
				if ((char)buf[i] != 0)
					num++;
				else
					break;
			}
			
			str = new String(buf, 0, num);
		} else if (ret == HTTPD_PARAMETER_ERROR) {
			return null;
		} else {
			throw new NativeStubException(ret);
		}
		
		return str;
	}
	
	public static int log_error(String s) {
		if (s == null)
			throw new NullPointerException();
		
		// Returns the native status unchanged instead of throwing, so callers must check it
		// themselves.
		return native_log_error(s);
	}
	
	public static byte[] read(int context) throws NativeStubException{
		String cl = getServerVariable(context, "CONTENT_LENGTH");
		
		// A missing or empty CONTENT_LENGTH yields null and no body is read; a non-numeric value
		// makes parseInt throw NumberFormatException.
		if (cl == null || cl.length() < 1)
			return null;
		
		int c_len = Integer.parseInt(cl);
		
		if (c_len < 0)
			throw new NativeStubException(HTTPD_PARAMETER_ERROR, "CONTENT_LENGTH");
		
		// The whole body is read in one native call into an array of exactly CONTENT_LENGTH bytes;
		// a length of 0 still makes the call with an empty array.
		byte tmp[] = new byte[c_len];
		int ret = native_read(context, tmp, c_len);
		
		if (ret != HTTPD_SUCCESS)
			throw new NativeStubException(ret);
		
		Domino.trace("msg.req_byte_count", new Integer(c_len), 2048);
		
		return tmp;
	}
	
	public static String translate(int context, String s) throws NativeStubException{
		if (s == null)
			throw new NullPointerException();
		
		int ret = HTTPD_BUFFER_TOO_SMALL;
		byte buf[] = new byte[0];
		String str = new String();
		// Grows by 512 instead of doubling: buffers of 512, 1024, 1536 bytes are tried in turn.
		int size = 0;
		
		while (ret == HTTPD_BUFFER_TOO_SMALL) {
			size += 512;
			buf = new byte[size];
			ret = native_translate(context, s, buf, size);
		}
		
		if (ret == HTTPD_SUCCESS) {
			int i, num = 0;
			
			for (i = 0; i < size; i++) {
				if ((char)buf[i] != 0)
					num++;
				else
					break;
			}
			
			str = new String(buf, 0, num);
		} else if (ret == HTTPD_FAILURE) {
			// Here HTTPD_FAILURE, not HTTPD_PARAMETER_ERROR, is the code that maps to null.
			return null;
		} else {
			throw new NativeStubException(ret);
		}
		
		return str;
	}
}
