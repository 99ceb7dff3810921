/*
 * Turns a WebSphere security object into a base64 session token string, or null when none is
 * found. A null argument means the current run-as Subject, a Subject has its public credentials
 * searched, and an LTPA or token-based CredentialsImpl yields its credential token directly. While
 * a Subject is searched, a basic-auth WSCredential is exchanged through jaas_login() for a new
 * Subject whose credentials replace the remaining search. Tracing goes through the shared gObj
 * instance because the trace methods are instance methods.
 */
package lotus.domino;

import com.ibm.ISecurityLocalObjectBaseL13Impl.CredentialsImpl;
import com.ibm.ISecurityUtilityImpl.StringBytesConversion;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;
import com.ibm.websphere.security.cred.WSCredential;

import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

import org.omg.CORBA.StringHolder;
import org.omg.Security.OpaqueHolder;

class WAS5Helper extends Trace {

    /* static instance for accessing diagnostic trace methods */
    private static transient WAS5Helper gObj = new WAS5Helper();

    /* protected constructor - singleton pattern */
    protected WAS5Helper() {
    }

    static String getSessionToken(Object authObj) {
	byte[] token = null;
	Subject sObj = null;

	gObj.TRACE_MSG("getSessionToken(%s)", authObj);
	if (authObj == null) {
	    // get RunAsSubject
	    try {
		sObj = WSSubject.getRunAsSubject();
		gObj.TRACE_MSG("getRunAsSubject(): ", sObj);
	    } catch (Exception e) {
		gObj.TRACE_MSG("getRunAsSubject() Exception: ", e);
		return null;
	    }
	} else if (authObj instanceof Subject) {
	    gObj.TRACE_MSG("is Subject");
	    sObj = (Subject)authObj;
	} else if (authObj instanceof CredentialsImpl) {
	    CredentialsImpl credImpl = (CredentialsImpl)authObj;
	    gObj.TRACE_MSG("is com.ibm.ISecurityLocalObjectBaseL13Impl.CredentialsImpl");
	    gObj.TRACE_MSG("is Unauthenticated: ", new Boolean(credImpl.isUnauthenticated()));
	    StringHolder user = new StringHolder();
	    OpaqueHolder cred = new OpaqueHolder();
	    if (authObj instanceof com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl) {
		gObj.TRACE_MSG("is com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl");
		try {
		    ((com.ibm.ISecurityLocalObjectLTPAImpl.CredentialsImpl)authObj).get_credential_token(user, cred);
		} catch (Exception e) {
		    gObj.TRACE_MSG("get_credential_token() Exception: ", e);
		    return null;
		}
	    } else if (authObj instanceof com.ibm.ISecurityLocalObjectTokenBaseImpl.CredentialsImpl) {
		gObj.TRACE_MSG("is com.ibm.ISecurityLocalObjectTokenBaseImpl.CredentialsImpl");
		try {
		    ((com.ibm.ISecurityLocalObjectTokenBaseImpl.CredentialsImpl)authObj).get_credential_token(user, cred);
		} catch (Exception e) {
		    gObj.TRACE_MSG("get_credential_token() Exception: ", e);
		    return null;
		}
	    }
	    // When the credentials are neither subtype checked above, the holder is never filled and
	    // its value stays null, so the method returns null.
	    token = cred.value;
	} else {
	    gObj.TRACE_MSG("Ignoring parameter: ", authObj);
	    return null;
	}

	if (sObj != null) {
	    gObj.TRACE_MSG("Subject: ", sObj);
	    Iterator it = (sObj.getPublicCredentials()).iterator();
	    // Each pass handles pCred and then advances; pCred becomes null once the iterator is
	    // exhausted, which ends the loop.
	    Object pCred = it.hasNext() ? it.next() : null;
	    while (true) {
		try {
		    gObj.TRACE_MSG("PublicCredential: ", pCred);
		    if (pCred == null) {
			break;
		    }
		    if (pCred instanceof WSCredential) {
			WSCredential wsCred = (WSCredential)pCred;
			gObj.TRACE_MSG("WSCredential: ", wsCred);
			if (wsCred.isBasicAuth()) {
			    gObj.TRACE_MSG("WSCredential isBasicAuth");
			    // call jaas_login
			    Subject sub = jaas_login(wsCred);
			    if (sub != null) {
				gObj.TRACE_MSG("Next Subject: ", sub);
				// Replacing the iterator drops the rest of the current Subject's credentials, so
				// the search continues with the logged-in Subject's credentials instead.
				it = (sub.getPublicCredentials()).iterator();
			    }
			} else if (wsCred.getOID().equals("oid:1.3.18.0.2.30.2")) {
			    gObj.TRACE_MSG("WSCredential com.ibm.CSIv2Security.LTPAMechOID");
			    token = wsCred.getCredentialToken();
			    break;
			} else {
			    gObj.TRACE_MSG("Ignoring WSCredential: ", wsCred);
			}
		    }
		} catch (Exception e) {
		    // An exception from one credential is traced and skipped; the loop still advances to
		    // the next.
		    gObj.TRACE_MSG("Exception: ", e);
		}
		pCred = it.hasNext() ? it.next() : null;
	    }
	}
	if (token == null) {
	    return null;
	} else {
	    String tokenb64 = Helper.base64encode(token);
	    gObj.TRACE_MSG("Token length: ", new Integer(tokenb64.length()));
	    return tokenb64;
	}
    }

    /**
     * Logs in under the system.LTPA configuration using the credential's realm, security name and
     * its token bytes converted to a string as the password; any failure is traced and yields
     * null.
     */
    private static javax.security.auth.Subject jaas_login(WSCredential wscreds) {
	javax.security.auth.Subject subject = null;

	try {
	    String realm = wscreds.getRealmName();
	    String userid = wscreds.getSecurityName();
	    byte[] b = wscreds.getCredentialToken();
	    String passwd = StringBytesConversion.getConvertedString(b);

	    gObj.TRACE_MSG("creating LoginContext for realm %s, user %s", realm, userid);

	    LoginContext loginContext = new LoginContext("system.LTPA", new WSCallbackHandlerImpl(userid, realm, passwd));
	    loginContext.login();
	    subject = loginContext.getSubject();
	} catch (Exception e) {
	    gObj.TRACE_MSG("jaas_login: ", e);
	}
	gObj.TRACE_MSG("Subject is: ", subject);

	return subject;
    }
}
