/*
 * Turns a tracking request document into a plain value object: the constructor reads every item
 * once, makes empty text null, turns text dates into DateTime through the session and fills in the
 * default status mask. The native tracking code then only calls the getters. Nothing reads the
 * document after construction, so later edits to it are not seen, and setDeliveryStatus is the
 * only way to change a field afterwards. dump prints the values for debugging.
 */
package lotus.notes.apps.wmsgtrc;

import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * One message tracking request, read from the request document that the web form wrote. The
 * native calls read it through its getters. The names of the form's items and the two request
 * types are chosen here, in the style of the result items (tMT... for text, nMT... for numbers):
 * tMTType (TRACKQUERY or TRACKMESSAGE), tMTServer (the server to start at), tMTOriginator,
 * tMTRecipient, tMTSubject, tMTMessageID, tMTEarliest and tMTLatest (arrival time range, date-time
 * values or their text), nMTDeliveryStatus (a mask of DispositionStatus bits, all of them when it
 * is missing or 0), nMTMinSize and nMTMaxSize (0 for no bound).
 */
public class MsgTrackRequestEntry
        {
    /**
     * TRACKQUERY finds the messages that match the request at one server; TRACKMESSAGE follows
     * one message to one recipient from server to server.
     */
    public static final String TRACKQUERY = "query";
    public static final String TRACKMESSAGE = "message";

    /**
     * mtType is never null once the constructor ends; the other text fields and both times are
     * null when their item is missing or empty, and the size bounds are 0 then.
     */
    private String          mtType;
    private String          mta;
    private String          inboundOriginator;
    private String          inboundRecipient;
    private String          subject;
    private String          msgUniqueMsgID;
    private DateTime        earliestArrivalTime;
    private DateTime        latestArrivalTime;
    private int             dispositionStatus;
    private int             minMsgSize;
    private int             maxMsgSize;

    /**
     * debug is not used here: WebMsgTrack calls dump itself when it is set.
     */
    public MsgTrackRequestEntry(Document reqDoc, Session session, boolean debug) throws NotesException
    {
        // Read directly rather than through textOf, so an empty type stays "" instead of becoming
        // null.
        mtType = reqDoc.getItemValueString("tMTType");
        mta = textOf(reqDoc, "tMTServer");
        inboundOriginator = textOf(reqDoc, "tMTOriginator");
        inboundRecipient = textOf(reqDoc, "tMTRecipient");
        subject = textOf(reqDoc, "tMTSubject");
        msgUniqueMsgID = textOf(reqDoc, "tMTMessageID");
        earliestArrivalTime = timeOf(reqDoc, "tMTEarliest", session);
        latestArrivalTime = timeOf(reqDoc, "tMTLatest", session);
        dispositionStatus = reqDoc.getItemValueInteger("nMTDeliveryStatus");
        // A missing item reads as 0, so both an absent item and an explicit 0 become 127, the full
        // mask; any other value, such as 4, is kept as given.
        if (dispositionStatus == 0)
            dispositionStatus = 127;
        minMsgSize = reqDoc.getItemValueInteger("nMTMinSize");
        maxMsgSize = reqDoc.getItemValueInteger("nMTMaxSize");
        // With this check getMtType never returns null, so the type can be compared without a null
        // test.
        if (mtType == null)
            mtType = "";
    }

    /**
     * An empty or missing item gives null.
     */
    private String textOf(Document reqDoc, String item) throws NotesException
    {
        String s = reqDoc.getItemValueString(item);
        // Both null and "" become null, so callers need only one null test to see that a field was
        // not given.
        return (s == null || s.length() == 0) ? null : s;
    }

    /**
     * A date-time value, or one made from the item's text; null when the item has neither.
     */
    private DateTime timeOf(Document reqDoc, String item, Session session) throws NotesException
    {
        Vector v = reqDoc.getItemValue(item);
        if (v == null || v.size() == 0)
            return null;
        // Only the first value is used; a stored date-time is returned as is, and any other value
        // falls back to the item's text, which createDateTime parses.
        if (v.elementAt(0) instanceof DateTime)
            return (DateTime) v.elementAt(0);
        String s = textOf(reqDoc, item);
        return (s == null) ? null : session.createDateTime(s);
    }

    public String getMtType()
    {
        return mtType;
    }

    public String getMta()
    {
        return mta;
    }

    public String getInboundOriginator()
    {
        return inboundOriginator;
    }

    public String getInboundRecipient()
    {
        return inboundRecipient;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getMsgUniqueMsgID()
    {
        return msgUniqueMsgID;
    }

    public DateTime getEarliestArrivalTime()
    {
        return earliestArrivalTime;
    }

    public DateTime getLatestArrivalTime()
    {
        return latestArrivalTime;
    }

    public int getDispositionStatus()
    {
        return dispositionStatus;
    }

    public void setDeliveryStatus(int status)
    {
        // No default is applied here, unlike in the constructor: setting 0 leaves a mask of 0
        // rather than 127.
        dispositionStatus = status;
    }

    public int getMinMsgSize()
    {
        return minMsgSize;
    }

    public int getMaxMsgSize()
    {
        return maxMsgSize;
    }

    public void dump(Document tmp)
    {
        // Every failure, including a null tmp, is caught and printed, so dump never throws; null
        // fields print as "null".
        try {
            System.out.println("MtRequest Entry Values");
            System.out.println("QUERY From Document: " + tmp.getUniversalID());
            System.out.println(" MtType = " + getMtType());
            System.out.println(" Mta = " + getMta());
            System.out.println(" InboundOriginator = " + getInboundOriginator());
            System.out.println(" InboundRecipient = " + getInboundRecipient());
            System.out.println(" Subject = " + getSubject());
            System.out.println(" MsgUniqueMsgID = " + getMsgUniqueMsgID());
            System.out.println(" EarliestArrivalTime = " + getEarliestArrivalTime());
            System.out.println(" LatestArrivalTime = " + getLatestArrivalTime());
            System.out.println(" DispositionStatus = " + getDispositionStatus());
            System.out.println(" MinMsgSize = " + getMinMsgSize());
            System.out.println(" MaxMsgSize = " + getMaxMsgSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
