// Stand-in for the host's message tracking (see the README, "Stand-ins"): the natives of
// lotus.notes.apps.wmsgtrc.WebMsgTrack, on the stand-in's message-tracking store, the database
// mtstore.nsf in the data folder. Each document of the store (Form MessageRecord) is one message as
// one server handled it for one recipient; its items are listed at the top of standin/store/Db.java.
// The reports agent's stand-in (standin.notes.apps.reports.RepAgent) reads the same records.
package standin.notes.apps.wmsgtrc;

import java.lang.reflect.Constructor;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import lotus.domino.Session;
import lotus.notes.apps.wmsgtrc.DispositionStatus;
import lotus.notes.apps.wmsgtrc.MsgTrackRequestEntry;
import lotus.notes.apps.wmsgtrc.MsgTrackResponseEntry;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;
import standin.store.When;

public class WebMsgTrack {

    // the store's file in the data folder
    public static final String STORE = "mtstore.nsf";

    // the status codes of WebMsgTrack (JNI_MSGTRACK_...)
    static final int SUCCESS = 0, UNDERQUALIFIED = 1, NOTFOUND = 2, DUPLICATE = 3, FAILED = 4, NO_SERVER = 5;

    // A find gives at most this many messages; a request that matches more is underqualified.
    static final int MAX_FOUND = 25;

    // The messages at the request's server that match all it asks; FAILED without a store,
    // NO_SERVER when the store has no record of that server.
    public static int NwFindMessage(Object self, MsgTrackRequestEntry req, Vector list, Session session)
            throws Exception {
        List<Note> records = records(STORE);
        if (records == null)
            return FAILED;
        if (!knows(records, req.getMta()))
            return NO_SERVER;
        OffsetDateTime from = moment(req.getEarliestArrivalTime()), to = moment(req.getLatestArrivalTime());
        for (Note n : records)
            if (n.text("Server").equalsIgnoreCase(req.getMta())
                    && matches(req.getInboundOriginator(), n.text("Originator"))
                    && matches(req.getInboundRecipient(), n.text("Recipient"))
                    && matches(req.getSubject(), n.text("Subject"))
                    && matches(req.getMsgUniqueMsgID(), n.text("MessageID"))
                    && (req.getDispositionStatus() & status(n)) != 0
                    && inRange(arrival(n), from, to)
                    && sizeIn(number(n, "Size"), req.getMinMsgSize(), req.getMaxMsgSize())) {
                if (list.size() == MAX_FOUND)
                    return UNDERQUALIFIED;
                list.addElement(entry(n, session));
            }
        return SUCCESS;
    }

    // The hops of one message (its MessageID) to one recipient, from the request's server along
    // each record's NextServer. NOTFOUND when the first server has no such record, DUPLICATE when
    // the recipient names more than one there.
    public static int NwTrackRecipient(Object self, MsgTrackRequestEntry req, Vector list, Session session)
            throws Exception {
        List<Note> records = records(STORE);
        if (records == null)
            return FAILED;
        if (!knows(records, req.getMta()))
            return NO_SERVER;
        List<String> seen = new ArrayList<>();
        String server = req.getMta(), recipient = req.getInboundRecipient();
        while (server.length() > 0 && !seen.contains(server.toLowerCase())) {
            seen.add(server.toLowerCase());
            List<Note> hop = new ArrayList<>();
            for (Note n : records)
                if (n.text("Server").equalsIgnoreCase(server) && n.text("MessageID").equals(req.getMsgUniqueMsgID())
                        && matches(recipient, n.text("Recipient")))
                    hop.add(n);
            if (hop.isEmpty())
                return list.isEmpty() ? NOTFOUND : SUCCESS;
            if (hop.size() > 1)
                return DUPLICATE;
            list.addElement(entry(hop.get(0), session));
            recipient = hop.get(0).text("Recipient");
            server = hop.get(0).text("NextServer");
        }
        return SUCCESS;
    }

    // the records of the store, null when there is no store
    public static List<Note> records(String path) throws Exception {
        Db db = Db.open(path);
        if (db == null)
            return null;
        List<Note> l = new ArrayList<>();
        for (Note n : db.documents())
            if (n.text("Form").equals("MessageRecord"))
                l.add(n);
        return l;
    }

    private static boolean knows(List<Note> records, String server) {
        for (Note n : records)
            if (n.text("Server").equalsIgnoreCase(server))
                return true;
        return false;
    }

    // A name matches a pattern (null or empty for any) with * for any text, without regard to
    // case; a name in parts (CN=Jane Doe/O=Acme) matches by its common name too.
    public static boolean matches(String pattern, String name) {
        if (pattern == null || pattern.length() == 0)
            return true;
        String regex = "(?i)\\Q" + pattern.replace("*", "\\E.*\\Q") + "\\E";
        return name.matches(regex) || name.replaceFirst("(?i)^CN=([^/]*).*", "$1").matches(regex);
    }

    public static int status(Note n) {
        int s = (int) number(n, "DeliveryStatus");
        return s == 0 ? DispositionStatus.DISPOSITION_UNKNOWN : s;
    }

    public static double number(Note n, String name) {
        Item i = n.item(name);
        return i == null || i.values.isEmpty() || !(i.values.get(0) instanceof Double) ? 0 : (Double) i.values.get(0);
    }

    // a date-time item's value, null when there is none
    public static OffsetDateTime time(Note n, String name) {
        String s = n.text(name);
        return s.length() == 0 ? null : When.parse(s).moment();
    }

    public static OffsetDateTime arrival(Note n) {
        return time(n, "ArrivalTime");
    }

    // between from and to, either of them null for no bound
    public static boolean inRange(OffsetDateTime t, OffsetDateTime from, OffsetDateTime to) {
        return (from == null || t != null && !t.isBefore(from)) && (to == null || t != null && !t.isAfter(to));
    }

    // a bound of 0 is none
    public static boolean sizeIn(double size, int min, int max) {
        return (min <= 0 || size > min) && (max <= 0 || size < max);
    }

    private static OffsetDateTime moment(lotus.domino.DateTime dt) throws Exception {
        When w = dt == null ? null : standin.domino.local.DateTime.of(dt);
        return w == null ? null : w.moment();
    }

    // The entry of a record, made as the host makes it: with the constructor that only native code
    // calls.
    private static MsgTrackResponseEntry entry(Note n, Session session) throws Exception {
        Constructor<MsgTrackResponseEntry> c = MsgTrackResponseEntry.class.getDeclaredConstructor();
        c.setAccessible(true);
        MsgTrackResponseEntry e = c.newInstance();
        e.setInboundOriginator(text(n, "Originator"));
        e.setOutboundOriginator(text(n, "Originator"));
        e.setInboundRecipient(text(n, "Recipient"));
        e.setOutboundRecipient(text(n, "Recipient"));
        e.setMta(text(n, "Server"));
        e.setNextHopMta(text(n, "NextServer"));
        e.setPrevHopMta(text(n, "PreviousServer"));
        e.setMsgID(text(n, "MessageID"));
        e.setSubject(text(n, "Subject"));
        e.setSupplementalInfo(text(n, "Info"));
        e.setNonDeliveryReason(text(n, "NonDeliveryReason"));
        e.setMsgType(n.item("MessageType") == null ? MsgTrackResponseEntry.MAIL_MESSAGEFLAG_MEMO
                : (int) number(n, "MessageType"));
        e.setMsgSize((int) number(n, "Size"));
        e.setMailBoxStatus((int) number(n, "MailboxStatus"));
        e.setDispositionStatus(status(n));
        if (arrival(n) != null)
            e.setMsgArrivalTime(session.createDateTime(Date.from(arrival(n).toInstant())));
        if (time(n, "DeliveryTime") != null)
            e.setDispositionTime(session.createDateTime(Date.from(time(n, "DeliveryTime").toInstant())));
        return e;
    }

    // an item's text, null when it has none
    private static String text(Note n, String name) {
        return n.text(name).length() == 0 ? null : n.text(name);
    }
}
