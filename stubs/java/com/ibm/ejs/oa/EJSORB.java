// Stand-in for the application server's ORB holder that lotus.domino.WASHelper uses: one ORB per
// process (see com.ibm.CORBA.iiop.ORB).
package com.ibm.ejs.oa;

import com.ibm.CORBA.iiop.ORB;

public class EJSORB {

    private static final ORB orb = new ORB();

    public static ORB getORBInstance() {
        return orb;
    }
}
