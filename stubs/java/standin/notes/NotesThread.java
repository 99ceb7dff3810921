// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.notes.NotesThread, as those of lotus.domino.NotesThread.
package standin.notes;

public class NotesThread extends standin.domino.NotesThread {
}
