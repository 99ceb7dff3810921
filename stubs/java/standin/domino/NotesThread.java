// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of lotus.domino.NotesThread.
// The stand-in's state lives in Host and needs no loading and no per-thread set-up.
package standin.domino;

public class NotesThread {

    public static void NnotesLoad(boolean bool) {
    }

    public static void NnotesInitThread() {
    }

    public static void NnotesTermThread() {
    }
}
