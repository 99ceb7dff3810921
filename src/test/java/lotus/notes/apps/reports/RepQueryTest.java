/*
 * Builds RepQuery objects straight from unsaved request documents, using a RepAgent whose session
 * is set by hand, and checks the query string, delivery-status masks and time-range bounds it
 * derives. query turns name/value pairs into items; day reduces a query time to a local date, so
 * range starts are compared by day.
 */
package lotus.notes.apps.reports;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.ZoneId;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The query that RepQuery reads from a report request and hands to the host.
public class RepQueryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RepAgent agent = new RepAgent();
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        // The agent is never run; its mSession is all these tests give it.
        agent.mSession = NotesFactory.createSession();
        db = agent.mSession.getDbDirectory(null).createDatabase("reports.nsf");
    }

    @After
    public void tearDown() throws Exception {
        NotesThread.stermThread();
    }

    private RepQuery query(Object... items) throws Exception {
        Document req = db.createDocument();
        for (int i = 0; i < items.length; i += 2)
            req.replaceItemValue((String) items[i], items[i + 1]);
        // The document is never saved; RepQuery reads its items as they stand.
        return new RepQuery(agent, req, db);
    }

    // the day of a time in the query
    private LocalDate day(String time) throws Exception {
        // The time is shown in the system zone, the same zone LocalDate.now uses in the asserts.
        return agent.mSession.createDateTime(time).toJavaDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @Test
    public void queryTextHasTheChosenFields() throws Exception {
        // Qualifier C wraps the text in asterisks, EM keeps it as is, and GT sets the minimum
        // size; delivery status is not chosen and gives 127.
        RepQuery q = query("ReportType", "5", "UseSenderName", "1", "QualifySenderName", "C", "SenderNameText", "doe",
                "UseRecipName", "1", "QualifyRecipName", "EM", "RecipNameText", "Ann Lee",
                "UseMessageSize", "1", "QualifyMessageSize", "GT", "MessageSize", 1000);
        // Nine quoted, comma-separated fields; the second, the earliest time, is empty because no
        // TimeRange item is set.
        assertEquals("\"5\",\"\",\"" + q.getLatestArrivalTime() + "\",\"*doe*\",\"Ann Lee\",\"127\",\"1000\",\"\",\"\"",
                q.toString());
        // LT sets the maximum size instead of the minimum.
        assertEquals(Integer.valueOf(1000), query("UseMessageSize", "1", "QualifyMessageSize", "LT", "MessageSize", 1000)
                .getMaxMsgSize());
        // an unchecked box is an empty item
        RepQuery unchecked = query("UseSenderName", "", "SenderNameText", "doe", "UseDeliveryStatus", "", "DeliveryStatus", "D");
        // With the box empty, the sender text that is present is ignored.
        assertEquals(null, unchecked.getInboundOriginator());
        assertEquals(Integer.valueOf(127), unchecked.getDispositionStatus());
    }

    // Each status and qualifier gives the mask of the delivery states it takes in; an unknown
    // status only the first state.
    @Test
    public void deliveryStatusMasks() throws Exception {
        // Each IS mask and its NOT mask add up to 127, the value an unchecked box gives.
        String[][] masks = { { "D", "IS", "84" }, { "D", "NOT", "43" }, { "ND", "IS", "41" }, { "ND", "NOT", "86" },
                { "BP", "IS", "2" }, { "BP", "NOT", "125" }, { "X", "IS", "1" } };
        for (String[] m : masks)
            assertEquals(m[0] + " " + m[1], Integer.valueOf(m[2]), query("UseDeliveryStatus", "1",
                    "DeliveryStatus", m[0], "QualifyDeliveryStatus", m[1]).getDispositionStatus());
    }

    // A range starts at midnight of its first day and ends now; the message volume has one row a
    // day, at least 25.
    @Test
    public void timeRanges() throws Exception {
        LocalDate today = LocalDate.now();
        // T starts today, Y yesterday, LW seven days back and L2W fourteen.
        assertEquals(today, day(query("ReportType", "1", "TimeRange", "T").getEarliestArrivalTime()));
        assertEquals(today.minusDays(1), day(query("ReportType", "1", "TimeRange", "Y").getEarliestArrivalTime()));
        assertEquals(today.minusDays(7), day(query("ReportType", "1", "TimeRange", "LW").getEarliestArrivalTime()));
        assertEquals(today.minusDays(14), day(query("ReportType", "1", "TimeRange", "L2W").getEarliestArrivalTime()));
        RepQuery month = query("ReportType", "11", "TimeRange", "LM");
        assertEquals(today.minusMonths(1), day(month.getEarliestArrivalTime()));
        assertEquals(today, day(month.getLatestArrivalTime()));
        // For LM the row limit counts the days including both ends, e.g. from 15 February to 15
        // March in a non-leap year, 28 + 1 = 29.
        assertEquals(today.toEpochDay() - today.minusMonths(1).toEpochDay() + 1, month.getMaxResponses());
        // A week spans only 8 days, so the limit is raised to 25.
        assertEquals(25, query("ReportType", "11", "TimeRange", "LW").getMaxResponses());
        RepQuery all = query("ReportType", "11", "TimeRange", "ALL");
        assertEquals(null, all.getEarliestArrivalTime());
        // ALL has no start; report 11 then has no limit (-1), while report 1 gets 0.
        assertEquals(-1, all.getMaxResponses());
        assertEquals(0, query("ReportType", "1", "TimeRange", "ALL").getMaxResponses());
    }
}
