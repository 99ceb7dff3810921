/*
 * Runs as its own add-in thread on one Notes session. A loop sends due probes at most once a
 * minute and, every two seconds while any probe is outstanding, checks the recipients' mail files
 * for them. Two tables keyed by statistic name link the steps: outstanding holds each sent probe's
 * id, document and send time until checkDeliveries publishes a result and drops it, and next_send
 * holds when sendProbes may send that statistic's next probe. A statistic never has more than one
 * probe in flight, because sendProbes skips any name still in outstanding. The volatile state
 * field reports which step the loop is in.
 */
package lotus.notes.addins.ispy;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;

/**
 * The mail probe thread. Every MailProbeInterval minutes it puts a probe memo for each mail probe
 * document of this server into the server's mail box (mail.box), addressed to the probe's
 * recipient, with the MailProbeID as its subject. It then looks for the memo in the recipient's
 * mail file (the MailFile of the recipient's Person or mail-in database document): found, the
 * time from sending to delivery is published as the probe's statistic and the memo is removed;
 * not found by the expiry time (MailTimeOut minutes after sending), the failure text is published
 * and the timeout logged. The code names none of the mail box, the memo's items or the way back of
 * a delivery beyond MailProbeID and NABUtils' lookups; these are the plainest.
 */
public class MailPoller extends JavaServerAddin {

  private static final String MAIL_BOX = "mail.box";
  /**
   * Minute counts are cast to long before being multiplied by this, so large intervals or timeouts
   * do not overflow int.
   */
  private static final int ONE_MINUTE = 60000;

  /**
   * getState_2(): 0 initializing, 1 reading the probes, 2 sending probes, 3 idle.
   */
  private volatile int state = 0;
  /**
   * Above 0, stack traces are printed; above 1, each sent probe and each measured time is printed
   * too.
   */
  private int debug = 0;
  private InternationalResources international_string;
  private String addin_name;
  private String facility;
  // by statistic name: the probe sent and not yet delivered, and the time the next one is due
  private Hashtable outstanding = new Hashtable();
  /**
   * next_send values are Long wall-clock millis; a statistic with no entry may be sent at once.
   */
  private Hashtable next_send = new Hashtable();

  public MailPoller(InternationalResources ir, int in_debug) {
    international_string = ir;
    debug = in_debug;
    addin_name = ir.getString("addin_name");
    facility = ir.getString("facility_id");
  }

  public int getState_2() {
    return state;
  }

  public void runNotes() {
    Session session = null;
    try {
      session = NotesFactory.createSession();
      String this_server = session.getServerName();
      // Forces a probe pass on the first loop, before a minute has elapsed.
      boolean first = true;
      while (!shouldTerminate()) {
        // new probes are looked for every minute, deliveries every 2 seconds
        if (first || AddInHasMinutesElapsed(1)) {
          state = 1;
          sendProbes(session, this_server);
          first = false;
        }
        if (outstanding.size() > 0) {
          state = 2;
          checkDeliveries(session);
        }
        // State stays 2 while a probe is still waiting for delivery; otherwise the thread reports
        // idle.
        state = outstanding.size() > 0 ? 2 : 3;
        Thread.sleep(2000);
      }
    } catch (InterruptedException e) {
    } catch (NotesException ne) {
      // These are caught outside the loop, so any Notes error not handled lower down ends the
      // thread; the finally block still reports idle and frees the session.
      if (ne.text != null && ne.text.length() > 0) AddInLogErrorText(addin_name + ": " + ne.text, 0);
      if (debug > 0) ne.printStackTrace();
    } finally {
      state = 3;
      if (session != null) {
        try {
          session.recycle();
        } catch (NotesException e) {}
      }
    }
  }

  /**
   * Sends a probe for each enabled mail probe document of this server (SourceServerName this
   * server or "*") that has none outstanding and whose interval has passed.
   */
  private void sendProbes(Session session, String this_server) throws NotesException {
    Database db = session.getDatabase(null, international_string.getString("statistics_database_name"));
    // With no usable statistics database the pass sends nothing, and the pass a minute later tries
    // again.
    if (db == null || !ISpy.openDB(db)) return;
    try {
      View view = db.getView(MailProbeDoc.MAIL_PROBE_VIEW);
      Name nm = session.createName(this_server);
      String local_name = nm.getAbbreviated();
      Document doc = view == null ? null : view.getFirstDocument();
      while (doc != null && !shouldTerminate()) {
        try {
          if (doc.getItemValueString(MailProbeDoc.DISABLED_FLAG) == null &&
              appliesTo(session, doc, local_name)) {
            MailProbeDoc probe = new MailProbeDoc(doc, this_server, international_string);
            // The statistic name is the key of both tables, so probe documents sharing one name
            // share one send slot.
            Long next = (Long)next_send.get(probe.getStatisticName());
            // Example: with a 15-minute interval and a send at T, the next probe waits until
            // T+900000 ms and also until the first has been delivered or has expired.
            if (!outstanding.containsKey(probe.getStatisticName()) &&
                (next == null || next.longValue() <= System.currentTimeMillis())) {
              state = 2;
              send(session, probe);
              next_send.put(probe.getStatisticName(), new Long(System.currentTimeMillis() +
                (long)doc.getItemValueInteger(MailProbeDoc.MAIL_PROBE_INTERVAL) * ONE_MINUTE));
            }
          }
        } catch (Exception e) {
          AddInLogErrorText(addin_name + ": " + international_string.getFormattedString("error_mail_probe",
            doc.getItemValueString(MailProbeDoc.MAIL_PROBE_NAME)) + ": " + e, 0);
          if (debug > 0) e.printStackTrace();
        } finally {
          // The next document is fetched before doc is recycled, because getNextDocument needs doc
          // as its position.
          Document next_doc = view.getNextDocument(doc);
          doc.recycle();
          doc = next_doc;
        }
      }
    } finally {
      db.recycle();
    }
  }

  private boolean appliesTo(Session session, Document doc, String local_name) throws NotesException {
    Enumeration en = doc.getItemValue(MailProbeDoc.SOURCE_SERVER).elements();
    while (en.hasMoreElements()) {
      Name nm = session.createName((String)en.nextElement());
      String name = nm.getAbbreviated();
      nm.recycle();
      // The comparison is exact and case-sensitive; a "*" value matches every server.
      if (name.equals(local_name) || name.equals("*")) return true;
    }
    return false;
  }

  private void send(Session session, MailProbeDoc probe) throws NotesException {
    long now = System.currentTimeMillis();
    // The expiry time inside the id also identifies this probe in findDelivery; for example, a
    // 5-minute timeout gives now + 300000 ms.
    MailProbeID id = new MailProbeID(probe.getStatisticName(), now + (long)probe.getMailTimeout() * ONE_MINUTE);
    Database box = session.getDatabase(null, MAIL_BOX);
    if (box == null || !ISpy.openDB(box))
      throw new NotesException(0, MAIL_BOX);
    try {
      Document memo = box.createDocument();
      memo.replaceItemValue("Form", "Memo");
      memo.replaceItemValue("SendTo", probe.getTargetRecipient());
      memo.replaceItemValue("Recipients", probe.getTargetRecipient());
      memo.replaceItemValue("From", session.getServerName());
      memo.replaceItemValue("Subject", id.getIDString());
      memo.replaceItemValue("PostedDate", session.createDateTime(new Date(now)));
      // A forced save; the probe goes into outstanding below only if the save succeeds.
      memo.save(true, false);
      memo.recycle();
    } finally {
      box.recycle();
    }
    // The array order (id, probe, send time) is the order in which checkDeliveries reads the entry
    // back by index.
    outstanding.put(probe.getStatisticName(), new Object[] { id, probe, new Long(now) });
    if (debug > 1) System.out.println("ISpy: sent mail probe " + id.getIDString());
  }

  /**
   * Looks for each outstanding probe in its recipient's mail file.
   */
  private void checkDeliveries(Session session) throws NotesException {
    // The walk runs over a copy, so entries can be removed from outstanding during it.
    Enumeration en = ((Hashtable)outstanding.clone()).elements();
    while (en.hasMoreElements()) {
      Object[] sent = (Object[])en.nextElement();
      MailProbeID id = (MailProbeID)sent[0];
      MailProbeDoc probe = (MailProbeDoc)sent[1];
      long delivered = findDelivery(session, probe.getTargetRecipient(), id);
      if (delivered != 0) {
        // Example: sent at 1000 ms and delivered at 4500 ms publishes 3500.
        long millis = delivered - ((Long)sent[2]).longValue();
        StatUpdate(facility, id.getStatisticName(), ST_UNIQUE, VT_LONG, new Integer((int)millis));
        outstanding.remove(id.getStatisticName());
        if (debug > 1) System.out.println("ISpy: " + id.getStatisticName() + " = " + millis);
      } else if (System.currentTimeMillis() > id.getTime()) {
        StatUpdate(facility, id.getStatisticName(), ST_UNIQUE, VT_TEXT, international_string.getString("stat_failed"));
        AddInLogErrorText(addin_name + ": " + international_string.getFormattedString("error_mail_probe_timeout",
          probe.getMailProbeName(), probe.getTargetRecipient(), new Integer(probe.getMailTimeout())), 0);
        // Dropping the entry frees the statistic for sendProbes once its next_send time has
        // passed.
        outstanding.remove(id.getStatisticName());
      }
    }
  }

  /**
   * The time the probe reached the recipient's mail file (its DeliveredDate, else the time it was
   * found), 0 when it is not there. Probe memos found there are removed; one of an earlier probe of
   * the same statistic arrived too late and only goes.
   */
  private long findDelivery(Session session, String recipient, MailProbeID id) throws NotesException {
    Document person = NABUtils.getFirstDocumentFromAddressBook(session, NABUtils.PERSON_RECORD, recipient);
    if (person == null)
      person = NABUtils.getFirstDocumentFromAddressBook(session, NABUtils.MAIL_IN_RECORD, recipient);
    if (person == null) {
      AddInLogErrorText(addin_name + ": " + international_string.getFormattedString("error_no_mail_file", recipient), 0);
      return 0;
    }
    String mail_file = person.getItemValueString("MailFile");
    Database book = person.getParentDatabase();
    // Only the MailFile text is kept, so the document and its address book are freed before the
    // mail file is opened.
    person.recycle();
    book.recycle();
    Database mail_db = session.getDatabase(null, mail_file);
    // A mail file that cannot be opened reads as not delivered; the probe stays outstanding until
    // it expires.
    if (mail_db == null || !ISpy.openDB(mail_db)) return 0;
    long delivered = 0;
    try {
      DocumentCollection all = mail_db.getAllDocuments();
      Document doc = all.getFirstDocument();
      while (doc != null) {
        // Taken before doc can be removed or recycled, either of which would lose the position in
        // the collection.
        Document next_doc = all.getNextDocument(doc);
        String subject = doc.getItemValueString("Subject");
        // "MailProbe" is nine characters, so the separator after it starts at index 9. A
        // lastIndexOf above 9 requires a later separator as well before the statistic name is
        // extracted.
        if (subject != null && subject.startsWith("MailProbe" + MailProbeID.SEP) && subject.lastIndexOf(MailProbeID.SEP) > 9 &&
            MailProbeID.extractStatisticName(subject).equals(id.getStatisticName())) {
          // Only the memo whose expiry matches this probe's sets the delivery time.
          if (MailProbeID.extractProbeExpiryTime(subject) == id.getTime()) {
            Vector date = doc.getItemValue("DeliveredDate");
            // Uses the first DeliveredDate value if it is a DateTime, and the current time
            // otherwise.
            delivered = date.size() > 0 && date.elementAt(0) instanceof DateTime ?
              ((DateTime)date.elementAt(0)).toJavaDate().getTime() : System.currentTimeMillis();
          }
          // Every matching memo is removed, current and stale alike, so none is found again.
          doc.remove(true);
        }
        doc.recycle();
        doc = next_doc;
      }
    } finally {
      mail_db.recycle();
    }
    return delivered;
  }
}
