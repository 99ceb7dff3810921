/*
 * Turns a WebSphere CORBA credentials object into a base64 session token, returning null on any
 * failure. The checks run in sequence on a reassigned authObj, so null becomes the current
 * invocation credentials, basic-auth credentials become mapped credentials, and an LTPA
 * CredentialsImpl then yields the token bytes.
 */
package lotus.domino;

import com.ibm.CORBA.iiop.ORB;
import com.ibm.ISecurityLocalObjectBaseL13Impl.CurrentImpl;
import com.ibm.ISecurityLocalObjectBasicAuthImpl.CredentialsImpl;
import com.ibm.ejs.oa.EJSORB;

import org.omg.CORBA.StringHolder;
import org.omg.Security.CredentialType;
import org.omg.Security.OpaqueHolder;
import org.omg.SecurityLevel2.Credentials;

class WASHelper extends Trace {

    /* static instance for accessing diagnostic trace methods */
    private static transient WASHelper gObj = new WASHelper();

    /* protected constructor - singleton pattern */
    protected WASHelper() {
    }

    /**
     * Reads invocation credentials from the ORB's SecurityCurrent reference; any failure
     * propagates to getSessionToken, which returns null.
     */
    private static Object getCurrentCreds() throws Exception {
	Credentials cObj = null;

	ORB orb = EJSORB.getORBInstance();
	gObj.TRACE_MSG("ORB is: ", orb);
	CurrentImpl scurrent = (CurrentImpl)orb.resolve_initial_references("SecurityCurrent");
	gObj.TRACE_MSG("SecurityCurrent is: ", scurrent);
	cObj = scurrent.get_credentials(CredentialType.SecInvocationCredentials);
	gObj.TRACE_MSG("Current Credentials: ", cObj);
	return cObj;
    }

    static String getSessionToken(Object authObj) {
	byte[] token = null;

	gObj.TRACE_MSG("getSessionToken(%s)", authObj);
	if (authObj == null) {
	    // get Current Creds
	    try {
		authObj = getCurrentCreds();
	    } catch (Exception e) {
		gObj.TRACE_MSG("getCurrentCreds() Exception: ", e);
		return null;
	    }
	}
	// Separate if statements, not else-if, let one call pass through several conversion stages.
	if (authObj instanceof CredentialsImpl) {
	    gObj.TRACE_MSG("is com.ibm.ISecurityLocalObjectBasicAuthImpl");
	    try {
		authObj = ((CredentialsImpl)authObj).get_mapped_credentials(null, "", null);
	    } catch (Exception e) {
		gObj.TRACE_MSG("get_mapped_credentials() Exception: ", e);
		return null;
	    }
	}
	if (authObj instanceof com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl) {
	    gObj.TRACE_MSG("is com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl");
	    try {
		StringHolder user = new StringHolder();
		OpaqueHolder cred = new OpaqueHolder();
		((com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl)authObj).get_credential_token(user, cred);
		token = cred.value;
	    } catch (Exception e) {
		gObj.TRACE_MSG("get_credential_token() Exception: ", e);
		return null;
	    }
	}
	// Any object that does not end as LTPA credentials leaves token null.
	if (token == null) {
	    return null;
	} else {
	    String tokenb64 = Helper.base64encode(token);
	    gObj.TRACE_MSG("Token length: ", new Integer(tokenb64.length()));
	    return tokenb64;
	}
    }
}
