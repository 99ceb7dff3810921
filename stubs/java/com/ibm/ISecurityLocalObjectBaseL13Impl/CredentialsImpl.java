// Stand-in for the base type of the application server's credentials that lotus.domino.WAS5Helper
// accepts. Such credentials are made only by that server, so here it is the type with the member
// the helper calls.
package com.ibm.ISecurityLocalObjectBaseL13Impl;

public abstract class CredentialsImpl {

    public abstract boolean isUnauthenticated();
}
