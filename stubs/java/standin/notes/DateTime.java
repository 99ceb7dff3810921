// Stand-in for the host's native libraries (see the README, "Stand-ins"): the native of
// lotus.notes.DateTime whose arguments come in another order than lotus.domino.local.DateTime's
// (the others are handled as lotus.domino.local's, see Host.call).
package standin.notes;

public class DateTime {

    public static void NsetLocalDate(Object self, int month, int day, int year, boolean adjust) throws Exception {
        standin.domino.local.DateTime.NsetLocalDate(self, year, month, day, adjust);
    }
}
