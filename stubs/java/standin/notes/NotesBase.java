// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.notes.NotesBase that lotus.domino.local.NotesBase does not have (its property natives are
// handled as those, see Host.call).
package standin.notes;

import standin.Host;

public class NotesBase {

    // the type code of the object of the handle (5 for an item, 6 for a rich text item)
    public static int ObjectClass(Object self, int handle) throws Exception {
        return Host.get(handle).type;
    }

    // The wrapper keeps the handle's reference that it was handed.
    public static void NIncRefCount(Object self, int handle) {
    }
}
