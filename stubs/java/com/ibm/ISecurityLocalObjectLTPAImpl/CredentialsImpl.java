// Stand-in for the application server's single sign-on token credentials that lotus.domino.WASHelper
// and WAS5Helper read the token of (get_credential_token, from the token credentials type). Made
// only by that server.
package com.ibm.ISecurityLocalObjectLTPAImpl;

public abstract class CredentialsImpl extends com.ibm.ISecurityLocalObjectTokenBaseImpl.CredentialsImpl {
}
