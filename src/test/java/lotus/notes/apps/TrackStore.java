/*
 * Builds mtstore.nsf with six MessageRecord documents, one for each message at each server, which
 * the report and web-tracking tests read back.
 */
package lotus.notes.apps;

import java.util.Date;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Session;

// The stand-in's message-tracking store for the agents' tests: two messages routed from Mail1 to
// Mail2, one delivered on Mail1 and one that failed there.
public class TrackStore {

    /**
     * Canonical names used as originators and recipients, so the tests can compare result rows
     * with them.
     */
    public static final String JANE = "CN=Jane Doe/O=Acme", JOHN = "CN=John Roe/O=Acme", ANN = "CN=Ann Lee/O=Acme";

    public static void make(Session session) throws Exception {
        Database store = session.getDbDirectory(null).createDatabase("mtstore.nsf");
        // A message seen on two servers has one record at each, linked by NextServer and
        // PreviousServer; the tracking test reads status 16 back as TRANSFERRED, 4 as DELIVERED
        // and 8 as FAILED.
        record(store, "Mail1", "M1", JANE, JOHN, "Budget", 2000, 0, 16, "", "Mail2");
        record(store, "Mail2", "M1", JANE, JOHN, "Budget", 2000, 0, 4, "Mail1", "");
        record(store, "Mail1", "M2", JANE, ANN, "Lunch", 5000, 0, 4, "", "");
        record(store, "Mail2", "M3", JOHN, JANE, "Re: Budget", 1200, 3, 16, "", "Mail1");
        record(store, "Mail1", "M3", JOHN, JANE, "Re: Budget", 1200, 3, 4, "Mail2", "");
        // Twenty days old, so a one-week range leaves it out.
        record(store, "Mail1", "M4", ANN, "bob@example.com", "Q&A <draft>", 800, 20, 8, "", "");
    }

    // a record of a message that arrived at the server the days before now (at most an hour ago)
    private static void record(Database store, String server, String id, String from, String to, String subject,
            int size, int days, int status, String previous, String next) throws Exception {
        Document d = store.createDocument();
        d.replaceItemValue("Form", "MessageRecord");
        d.replaceItemValue("Server", server);
        d.replaceItemValue("MessageID", id);
        d.replaceItemValue("Originator", from);
        d.replaceItemValue("Recipient", to);
        d.replaceItemValue("Subject", subject);
        d.replaceItemValue("Size", Integer.valueOf(size));
        // A record with a previous server arrives a minute after the first hop; for M3 at Mail1
        // that is 3 * 1440 + 59 = 4379 minutes before now.
        long minutes = days * 1440L + (previous.isEmpty() ? 60 : 59);
        // The database's parent session turns the Java Date into a date-time item value.
        d.replaceItemValue("ArrivalTime", store.getParent().createDateTime(new Date(System.currentTimeMillis() - minutes * 60000)));
        d.replaceItemValue("DeliveryStatus", Integer.valueOf(status));
        d.replaceItemValue("PreviousServer", previous);
        d.replaceItemValue("NextServer", next);
        d.save();
    }
}
