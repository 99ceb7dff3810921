// Stand-in for the host's native libraries (see the README, "Stand-ins"): the native of
// lotus.domino.local.NotesReferenceQueue, called when the last thread has ended.
package standin.domino.local;

import standin.Host;

public class NotesReferenceQueue {

    public static void NRelease50Sessions() {
        Host.releaseSessions();
    }
}
