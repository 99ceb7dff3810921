// Stand-in for the application server's token credentials that lotus.domino.WAS5Helper reads the
// token of. Made only by that server; here it is the type with the member the helper calls.
package com.ibm.ISecurityLocalObjectTokenBaseImpl;

import org.omg.CORBA.StringHolder;
import org.omg.Security.OpaqueHolder;

public abstract class CredentialsImpl extends com.ibm.ISecurityLocalObjectBaseL13Impl.CredentialsImpl {

    public abstract void get_credential_token(StringHolder user, OpaqueHolder token);
}
