// Stand-in for the application server's security current that lotus.domino.WASHelper reads: outside
// that server no security service sets invocation credentials, so there are none.
package com.ibm.ISecurityLocalObjectBaseL13Impl;

import org.omg.Security.CredentialType;
import org.omg.SecurityLevel2.Credentials;

public class CurrentImpl {

    public Credentials get_credentials(CredentialType type) {
        return null;
    }
}
