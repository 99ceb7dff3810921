// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.NotesWeakReference, which tie a wrapper to its handle.
package standin.domino.local;

import standin.Handle;
import standin.Host;

public class NotesWeakReference {

    // Holds the reference until NClearWrapper, so that NGetWrapper finds the one wrapper of the
    // handle; false for a handle that has no object.
    public static boolean NSetWrapper(Object self, int handle) {
        Handle h = Host.find(handle);
        if (h == null)
            return false;
        h.ref = self;
        return true;
    }

    public static void NClearWrapper(Object self) throws ReflectiveOperationException {
        Handle h = Host.find(Host.handleOf(self));
        if (h != null)
            h.ref = null;
    }

    public static void NDecRefCount(Object self) throws ReflectiveOperationException {
        Host.decRef(Host.handleOf(self));
    }
}
