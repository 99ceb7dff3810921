package lotus.notes.apps.wmsgtrc;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * A web message-tracking request, read from its request document: find messages (TRACKQUERY) or
 * track the message of one recipient (TRACKMESSAGE), starting at the server (MTA) Mta. The host's
 * tracking natives read its getters. No code names the request form's items, so they are named here
 * plainly after the values: RequestType, Mta, Originator, Recipient, MessageID, Subject and
 * DeliveryStatus (a mask of DispositionStatus bits, all of them when it is not set).
 */
public class MsgTrackRequestEntry
{
    public static final String TRACKQUERY = "TRACKQUERY";
    public static final String TRACKMESSAGE = "TRACKMESSAGE";

    private String mtType;
    private String mta;
    private String inboundOriginator;
    private String inboundRecipient;
    private String msgUniqueMsgID;
    private String subject;
    private DispositionStatus dispositionStatus;

    public MsgTrackRequestEntry(Document reqDoc, Session session, boolean debug) throws NotesException
    {
        mtType = reqDoc.getItemValueString("RequestType");
        mta = text(reqDoc, "Mta");
        inboundOriginator = text(reqDoc, "Originator");
        inboundRecipient = text(reqDoc, "Recipient");
        msgUniqueMsgID = text(reqDoc, "MessageID");
        subject = text(reqDoc, "Subject");
        setDeliveryStatus(reqDoc.hasItem("DeliveryStatus") ? reqDoc.getItemValueInteger("DeliveryStatus") : 127);
    }

    // null for an empty value
    private static String text(Document doc, String name) throws NotesException
    {
        String s = doc.getItemValueString(name);
        return s == null || s.length() == 0 ? null : s;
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

    public String getMsgUniqueMsgID()
    {
        return msgUniqueMsgID;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setDeliveryStatus(int mask)
    {
        dispositionStatus = new DispositionStatus(mask);
    }

    public DispositionStatus getDispositionStatus()
    {
        return dispositionStatus;
    }

    // Prints the request for debugging.
    public void dump(Document reqDoc) throws NotesException
    {
        System.out.println("MtRequest Entry Values for " + reqDoc.getUniversalID() + ": type " + mtType
                + ", mta " + mta + ", originator " + inboundOriginator + ", recipient " + inboundRecipient
                + ", message id " + msgUniqueMsgID + ", subject " + subject + ", status mask "
                + dispositionStatus.getIntValue());
    }
}
