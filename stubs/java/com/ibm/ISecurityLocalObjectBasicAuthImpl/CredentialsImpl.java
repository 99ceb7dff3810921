// Stand-in for the application server's user/password credentials that lotus.domino.WASHelper maps
// to token credentials. Made only by that server; here it is the type with the member the helper
// calls.
package com.ibm.ISecurityLocalObjectBasicAuthImpl;

public abstract class CredentialsImpl extends com.ibm.ISecurityLocalObjectBaseL13Impl.CredentialsImpl {

    public abstract Object get_mapped_credentials(Object target, String mechanism, Object attributes);
}
