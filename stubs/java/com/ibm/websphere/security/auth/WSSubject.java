// Stand-in for the application server's subject lookup that lotus.domino.WAS5Helper uses: the
// run-as subject is the JAAS subject of the calling code (Subject.doAs), or null when there is none.
package com.ibm.websphere.security.auth;

import java.security.AccessController;

import javax.security.auth.Subject;

public class WSSubject {

    public static Subject getRunAsSubject() {
        return Subject.getSubject(AccessController.getContext());
    }
}
