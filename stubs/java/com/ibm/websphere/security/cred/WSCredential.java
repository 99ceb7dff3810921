// Stand-in for the application server's credential type that lotus.domino.WAS5Helper looks for among
// a subject's public credentials: the members the helper calls.
package com.ibm.websphere.security.cred;

public interface WSCredential {

    boolean isBasicAuth();

    String getOID();

    byte[] getCredentialToken();

    String getRealmName();

    String getSecurityName();
}
