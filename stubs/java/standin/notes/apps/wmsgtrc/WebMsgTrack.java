// Stand-in for the host's message tracking (see the README, "Message tracking"): the natives of
// lotus.notes.apps.wmsgtrc.WebMsgTrack. The message-tracking store is the database mtdata/mtstore.nsf
// in the data folder (system property standin.mtstore), one document for each message at each server
// it passed: Mta (the server), NextHopMta, PreviousHopMta, MessageID (the message's unique id, the
// same at every server), InboundMsgID, OutboundMsgID, InboundOriginator, InboundRecipient,
// OutboundOriginator, OutboundRecipient, Subject, SupplementalInfo, NonDeliveryReason, MsgType,
// MsgSize, DispositionStatus (a DispositionStatus bit), MailBoxStatus (numbers), ArrivalTime and
// DispositionTime (dates). Each call fills the list with MsgTrackResponseEntry objects and returns
// WebMsgTrack's status code.
package standin.notes.apps.wmsgtrc;

import java.lang.reflect.Constructor;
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

    // the messages at the request's server that match its originator, recipient, message id and
    // subject (each when given; * stands for any text) and its delivery-status mask
    public static int NwFindMessage(Object self, MsgTrackRequestEntry req, Vector list, Session session)
            throws Exception {
        if (req.getInboundOriginator() == null && req.getInboundRecipient() == null
                && req.getMsgUniqueMsgID() == null && req.getSubject() == null)
            return lotus.notes.apps.wmsgtrc.WebMsgTrack.JNI_MSGTRACK_UNDERQUALIFIED;
        List<Note> at = at(req.getMta());
        if (at == null)
            return lotus.notes.apps.wmsgtrc.WebMsgTrack.JNI_MSGTRACK_UNABLE_TO_FIND_SERVER;
        for (Note n : at)
            if (matches(req, n))
                list.addElement(entry(n, session));
        return list.isEmpty() ? lotus.notes.apps.wmsgtrc.WebMsgTrack.JNI_MSGTRACK_NOTFOUND : 0;
    }

    // The route of the message to the recipient from the request's server: one entry a server, as
    // long as a next server has the message.
    public static int NwTrackRecipient(Object self, MsgTrackRequestEntry req, Vector list, Session session)
            throws Exception {
        if (req.getMsgUniqueMsgID() == null || req.getInboundRecipient() == null)
            return lotus.notes.apps.wmsgtrc.WebMsgTrack.JNI_MSGTRACK_UNDERQUALIFIED;
        List<Note> at = at(req.getMta());
        if (at == null)
            return lotus.notes.apps.wmsgtrc.WebMsgTrack.JNI_MSGTRACK_UNABLE_TO_FIND_SERVER;
        for (String mta = req.getMta(); mta != null && list.size() < 100;) {
            List<Note> hop = new ArrayList<>();
            for (Note n : at(mta) == null ? new ArrayList<Note>() : at(mta))
                if (matches(req, n))
                    hop.add(n);
            if (hop.size() > 1)
                return lotus.notes.apps.wmsgtrc.WebMsgTrack.JNI_MSGTRACK_DUPLICATE;
            if (hop.isEmpty())
                break;
            list.addElement(entry(hop.get(0), session));
            mta = hop.get(0).text("NextHopMta").isEmpty() ? null : hop.get(0).text("NextHopMta");
        }
        return list.isEmpty() ? lotus.notes.apps.wmsgtrc.WebMsgTrack.JNI_MSGTRACK_NOTFOUND : 0;
    }

    // the store's documents of the server, null when the store knows no such server
    private static List<Note> at(String mta) throws Exception {
        Db store = Db.open(System.getProperty("standin.mtstore", "mtdata/mtstore.nsf"));
        List<Note> l = new ArrayList<>();
        if (store != null)
            for (Note n : store.documents())
                if (n.text("Mta").equalsIgnoreCase(mta))
                    l.add(n);
        return l.isEmpty() ? null : l;
    }

    static boolean matches(MsgTrackRequestEntry req, Note n) {
        return like(req.getInboundOriginator(), n.text("InboundOriginator"))
                && like(req.getInboundRecipient(), n.text("InboundRecipient"))
                && like(req.getMsgUniqueMsgID(), n.text("MessageID"))
                && like(req.getSubject(), n.text("Subject"))
                && (req.getDispositionStatus().getIntValue() & number(n, "DispositionStatus")) != 0;
    }

    // true when the pattern is not given, or the value is the pattern (any case, * for any text)
    public static boolean like(String pattern, String value) {
        if (pattern == null)
            return true;
        StringBuilder re = new StringBuilder("(?is)");
        for (String part : pattern.split("\\*", -1))
            re.append(re.length() > 5 ? ".*" : "").append(java.util.regex.Pattern.quote(part));
        return value.matches(re.toString());
    }

    private static int number(Note n, String name) {
        Item i = n.item(name);
        return i == null || i.values.isEmpty() ? 0 : ((Number) i.values.get(0)).intValue();
    }

    private static String text(Note n, String name) {
        return n.text(name).isEmpty() ? null : n.text(name);
    }

    private static lotus.domino.DateTime date(Note n, String name, Session session) throws Exception {
        return n.text(name).isEmpty() ? null
                : session.createDateTime(Date.from(When.parse(n.text(name)).moment().toInstant()));
    }

    // the response entry of the document, made as the host makes it
    private static MsgTrackResponseEntry entry(Note n, Session session) throws Exception {
        Constructor<MsgTrackResponseEntry> make = MsgTrackResponseEntry.class.getDeclaredConstructor(String.class,
                String.class, String.class, String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class, int.class, int.class,
                DispositionStatus.class, int.class, lotus.domino.DateTime.class, lotus.domino.DateTime.class);
        make.setAccessible(true);
        return make.newInstance(text(n, "InboundOriginator"), text(n, "InboundRecipient"),
                text(n, "OutboundOriginator"), text(n, "OutboundRecipient"), text(n, "Mta"), text(n, "NextHopMta"),
                text(n, "PreviousHopMta"), text(n, "MessageID"), text(n, "InboundMsgID"), text(n, "OutboundMsgID"),
                text(n, "Subject"), text(n, "SupplementalInfo"), text(n, "NonDeliveryReason"), number(n, "MsgType"),
                number(n, "MsgSize"), new DispositionStatus(number(n, "DispositionStatus")),
                number(n, "MailBoxStatus"), date(n, "DispositionTime", session), date(n, "ArrivalTime", session));
    }
}
