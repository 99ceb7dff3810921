// Stand-in for the application server's ORB that lotus.domino.WASHelper asks for the security
// current. Outside that server "SecurityCurrent" is a current without credentials; any other name
// is unknown.
package com.ibm.CORBA.iiop;

import com.ibm.ISecurityLocalObjectBaseL13Impl.CurrentImpl;

import org.omg.CORBA.ORBPackage.InvalidName;

public class ORB {

    public Object resolve_initial_references(String name) throws InvalidName {
        if (name.equals("SecurityCurrent")) {
            return new CurrentImpl();
        }
        throw new InvalidName(name);
    }
}
