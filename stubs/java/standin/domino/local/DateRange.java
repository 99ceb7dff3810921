// Stand-in for the host's native libraries (see the README, "Stand-ins"): the object of a DateRange
// (lotus.domino.local.DateRange, which has no natives of its own): the handles of its start and end
// DateTimes (0 for none), and its text, the two local times joined by " - ".
package standin.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.When;

public class DateRange implements Props {

    private final int session;
    private int start, end;

    DateRange(int session) {
        this.session = session;
    }

    public Object get(int id) throws NotesException {
        switch (id) {
        case 1690: return start;
        case 1691: return end;
        case 1692: return start == 0 || end == 0 ? "" : text(start) + " - " + text(end);
        }
        return NONE;
    }

    private static String text(int dateTime) throws NotesException {
        return ((Props) Host.get(dateTime).obj).get(1260).toString();
    }

    // The dates are handles shared for the range (NotesBase.PropSetDate); the text makes new ones.
    public boolean set(int id, Object value) throws NotesException {
        switch (id) {
        case 1690:
            Host.decRef(start);
            start = (Integer) value;
            return true;
        case 1691:
            Host.decRef(end);
            end = (Integer) value;
            return true;
        case 1692:
            String[] dates = ((String) value).split(" - ");
            if (dates.length != 2)
                throw new NotesException(4045, JavaString.getString("invalid_date") + ": " + value);
            When from = DateTime.parse(dates[0]), to = DateTime.parse(dates[1]);
            set(1690, DateTime.newHandle(session, from));
            set(1691, DateTime.newHandle(session, to));
            return true;
        }
        return false;
    }
}
