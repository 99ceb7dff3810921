/*
 * Runs agents against work.nsf, which setUp fills with three documents that have a Subject.
 * Old-style agents go through AgentManager.main, either alone or on one document. DebugAgent runs
 * through AgentRunner and directly between initAgentRunner and termAgentRunner, reading its
 * settings from a context document in AgentRunner.nsf. Two further tests check AgentThreadGroup's
 * thread counts and the decisions of AgentSecurityManager and AgentSecurityContext. The agents are
 * public static nested classes so they can be loaded by class name, and results are read back
 * through the lotus.domino session held by the test.
 */
package lotus.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.AgentManager;

public class AgentJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The test's own lotus.domino session; the agents use the lotus.notes API instead.
     */
    private lotus.domino.Session session;
    private lotus.domino.Database work;

    // An old-style agent: it opens its own session and works with the older API.
    public static class OldAgent extends AgentBase {
        /**
         * Opens a session of its own with Session.newInstance besides the agent's getSession, and
         * both reach the same work.nsf.
         */
        public void NotesMain() {
            try {
                Session s = Session.newInstance();
                Database db = s.getDatabase("", "work.nsf");
                DateTime when = s.createDateTime("01/02/2020 10:00:00 AM");
                // adjustDay(1) moves the time one day ahead, so getLocalTime gives the next day at
                // 10:00 AM, which oldStyleAgentRuns checks.
                when.adjustDay(1);
                Document doc = db.getView("Subjects").getFirstDocument();
                // Seen records the agent context's current database path, which is the first
                // argument given to AgentManager.
                doc.replaceItemValue("Seen", getSession().getAgentContext().getCurrentDatabase().getFilePath());
                doc.replaceItemValue("When", when.getLocalTime());
                doc.createRichTextItem("Body").appendText("rich text");
                doc.save(true, false);
                ACL acl = db.getACL();
                // The level set here is read back through the lotus.domino ACL in
                // oldStyleAgentRuns.
                acl.createACLEntry("Jane Doe", 4);
                acl.save();
                Log log = s.createLog("OldAgent");
                // log.nsf must already exist; oldStyleAgentRuns creates it, and one logAction
                // leaves one document.
                log.openNotesLog("", "log.nsf");
                log.logAction("marked");
                log.close();
                getAgentOutput().println("old agent done");
            } catch (NotesException e) {
                e.printStackTrace();
            }
        }
    }

    // An old-style agent that marks the document it runs on.
    public static class ContextAgent extends AgentBase {
        public void NotesMain() {
            try {
                // The document context is the one whose UNID is passed as AgentManager's fourth
                // argument.
                Document doc = getSession().getAgentContext().getDocumentContext();
                doc.replaceItemValue("Seen", doc.getItemValueString("Subject"));
                doc.save(true, false);
            } catch (NotesException e) {
                e.printStackTrace();
            }
        }
    }

    // An agent that AgentRunner runs: it marks its unprocessed documents as its context gives them.
    public static class DebugAgent extends DebugAgentBase {
        public void NotesMain() {
            try {
                AgentContext ctx = getSession().getAgentContext();
                // Runs is missing at first and reads as 0, so one pass sets it to 1.
                // updateProcessedDoc marks each document so a later new-or-modified run skips it.
                DocumentCollection dc = ctx.getUnprocessedDocuments();
                for (Document d = dc.getFirstDocument(); d != null; d = dc.getNextDocument(d)) {
                    d.replaceItemValue("Runs", d.getItemValueInteger("Runs") + 1);
                    d.save(true, false);
                    ctx.updateProcessedDoc(d);
                }
                getAgentOutput().println("marked");
            } catch (NotesException e) {
                e.printStackTrace();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        lotus.domino.NotesThread.sinitThread();
        session = lotus.domino.NotesFactory.createSession();
        // Each test starts with work.nsf holding three documents that have a Subject and a
        // Subjects view selecting them.
        work = session.getDbDirectory(null).createDatabase("work.nsf");
        work.createView("Subjects", "SELECT Subject != \"\"");
        for (String subject : new String[] { "one", "two", "three" }) {
            lotus.domino.Document d = work.createDocument();
            d.replaceItemValue("Subject", subject);
            d.save();
        }
    }

    @After
    public void tearDown() throws Exception {
        // A security manager left in place would keep refusing calls such as exit in later tests,
        // so tearDown removes any that is present.
        if (System.getSecurityManager() != null)
            System.setSecurityManager(null);
        lotus.domino.NotesThread.stermThread();
    }

    // The host's agent manager runs an old-style agent through lotus.notes.AgentLoader.
    @Test
    public void oldStyleAgentRuns() throws Exception {
        session.getDbDirectory(null).createDatabase("log.nsf");
        // Arguments are the database, the agent class name and a fresh folder;
        // oldStyleAgentReadsItsDocumentContext adds a document UNID as a fourth.
        AgentManager.main(new String[] { "work.nsf", OldAgent.class.getName(), folder.newFolder().getPath() });
        lotus.domino.Document doc = session.getDatabase("", "work.nsf").getView("Subjects").getFirstDocument();
        assertEquals("work.nsf", doc.getItemValueString("Seen"));
        assertEquals("01/03/2020 10:00:00 AM", doc.getItemValueString("When"));
        assertEquals("rich text", doc.getFirstItem("Body").getText());
        assertEquals(4, session.getDatabase("", "work.nsf").getACL().getEntry("Jane Doe").getLevel());
        // One logAction produced exactly one document in log.nsf.
        assertEquals(1, session.getDatabase("", "log.nsf").getAllDocuments().getCount());
    }

    // An old-style agent run on a document reads it as its document context.
    @Test
    public void oldStyleAgentReadsItsDocumentContext() throws Exception {
        lotus.domino.Document doc = work.getView("Subjects").getFirstDocument();
        AgentManager.main(new String[] { "work.nsf", ContextAgent.class.getName(), folder.newFolder().getPath(), doc.getUniversalID() });
        assertEquals(doc.getItemValueString("Subject"), session.getDatabase("", "work.nsf").getDocumentByUNID(doc.getUniversalID()).getItemValueString("Seen"));
    }

    // a context document in AgentRunner.nsf for DebugAgent on work.nsf, running on runsOn
    private lotus.domino.Document context(String runsOn) throws Exception {
        // The context document gives the agent name, its database on the local server (empty
        // server), the class to run, the AgentRunsOn choice and the Subjects view; runAs values
        // are set per test.
        lotus.domino.Database runner = session.getDbDirectory(null).createDatabase("AgentRunner.nsf");
        runner.createView("($AgentContexts)", "SELECT Form = \"AgentContext\"");
        lotus.domino.Document ctx = runner.createDocument();
        ctx.replaceItemValue("Form", "AgentContext");
        ctx.replaceItemValue("CurrentAgent", "Marker");
        ctx.replaceItemValue("CurrentDatabase_FilePath", "work.nsf");
        ctx.replaceItemValue("CurrentDatabase_Server", "");
        ctx.replaceItemValue("ClassName", DebugAgent.class.getName());
        // The choices used in these tests: "3" marks all three documents, "1" skips ones processed
        // before, "5" gives the single document named by DocumentContext, and "9" is refused.
        ctx.replaceItemValue("AgentRunsOn", runsOn);
        ctx.replaceItemValue("AgentRunsOnView", "Subjects");
        ctx.save();
        return ctx;
    }

    // the Runs of the documents of work.nsf, in the order of the Subjects view
    private List<Integer> runs() throws Exception {
        // A document with no Runs reads as 0.
        List<Integer> l = new ArrayList<>();
        lotus.domino.View v = session.getDatabase("", "work.nsf").getView("Subjects");
        for (lotus.domino.Document d = v.getFirstDocument(); d != null; d = v.getNextDocument(d))
            l.add(d.getItemValueInteger("Runs"));
        return l;
    }

    // AgentRunner finds the context in AgentRunner.nsf and runs the debug agent on it.
    @Test
    public void agentRunnerRunsTheDebugAgent() throws Exception {
        context("3");
        // The name is given as "marker" while the context document holds "Marker". AgentRunner
        // threads run the agent, so the loop joins every one still alive before checking.
        AgentRunner.main(new String[] { "marker", "work.nsf" });
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof AgentRunner)
                t.join();
        assertEquals(List.of(1, 1, 1), runs());
    }

    // What DebugDocumentCollection gives as unprocessed documents, by AgentRunsOn: new or modified
    // ones leave out those processed before; one document; a character out of range is refused.
    @Test
    public void agentRunsOnChoices() throws Exception {
        // With "1", the first run marks all three. After a fourth document is added, the second
        // run marks only that one, so the earlier three stay at 1 instead of 2.
        lotus.domino.Document ctx = context("1");
        DebugAgent agent = new DebugAgent();
        // initAgentRunner reads the context document; each run is bracketed by init and term.
        agent.initAgentRunner("local", "work.nsf", "Marker");
        agent.NotesMain();
        agent.termAgentRunner();
        assertEquals(List.of(1, 1, 1), runs());
        lotus.domino.Document added = work.createDocument();
        added.replaceItemValue("Subject", "four");
        added.save();
        agent.initAgentRunner("local", "work.nsf", "Marker");
        agent.NotesMain();
        agent.termAgentRunner();
        assertEquals(List.of(1, 1, 1, 1), runs());

        // the runs have written to the context document
        ctx = session.getDatabase("", "AgentRunner.nsf").getDocumentByUNID(ctx.getUniversalID());
        ctx.replaceItemValue("AgentRunsOn", "5");
        ctx.replaceItemValue("DocumentContext", added.getUniversalID());
        ctx.save();
        agent.initAgentRunner("local", "work.nsf", "Marker");
        // With "5", the unprocessed set is just the document named by DocumentContext, and it is
        // also the document context.
        assertEquals(1, agent.getSession().getAgentContext().getUnprocessedDocuments().getCount());
        assertEquals("four", agent.getSession().getAgentContext().getDocumentContext().getItemValueString("Subject"));
        agent.termAgentRunner();

        ctx.replaceItemValue("AgentRunsOn", "9");
        ctx.save();
        agent.initAgentRunner("local", "work.nsf", "Marker");
        // "9" is accepted by initAgentRunner; the refusal comes only when unprocessed documents
        // are asked for.
        assertThrows(NotesException.class, () -> agent.getSession().getAgentContext().getUnprocessedDocuments());
    }

    // The thread group counts the threads that initialised the back end, the static ones apart too.
    @Test
    public void threadGroupCountsNotesThreads() throws Exception {
        // The thread runs in the group's user thread group. It calls sinitThread twice and
        // stermThread once, leaving one static initialisation unmatched; both counts then read 1.
        AgentThreadGroup atg = new AgentThreadGroup("Counted", null);
        Thread t = new lotus.domino.NotesThread(atg.getUserThreadGroup(), () -> {
            lotus.domino.NotesThread.sinitThread();
            lotus.domino.NotesThread.stermThread();
            lotus.domino.NotesThread.sinitThread();
        }, "counted");
        t.start();
        t.join();
        assertEquals(1, atg.getActiveNotesThreadCount());
        assertEquals(1, atg.getStaticActiveNotesThreadCount());
    }

    // A restricted context refuses what an unrestricted one allows; the manager keeps one context
    // per group, which only lotus.domino.AgentLoader may remove; exit is refused to everyone.
    @Test
    public void securityContextDecisions() throws Exception {
        AgentSecurityManager sm = new AgentSecurityManager();
        ThreadGroup restricted = new ThreadGroup("restricted"), free = new ThreadGroup("free");
        AgentSecurityContext r = new AgentSecurityContext(restricted, true);
        AgentSecurityContext f = new AgentSecurityContext(free, false);
        // A restricted context denies network, write, read, exec and property access; an
        // unrestricted one allows all five.
        assertFalse(r.netAllowed() || r.writeAllowed() || r.readAllowed() || r.execAllowed() || r.propAllowed());
        assertTrue(f.netAllowed() && f.writeAllowed() && f.readAllowed() && f.execAllowed() && f.propAllowed());
        // A group already has a context, so creating a second one for it is refused.
        assertThrows(SecurityException.class, () -> new AgentSecurityContext(restricted, false));
        assertThrows(SecurityException.class, () -> sm.removeSecurityContext(restricted));
        // exit throws although the test never calls System.setSecurityManager itself, so a manager
        // is in force once AgentSecurityManager is constructed; tearDown removes it.
        assertThrows(SecurityException.class, () -> System.exit(0));
        // Defining a class in a lotus.notes package is refused.
        assertThrows(SecurityException.class, () -> sm.checkPackageDefinition("lotus.notes.evil"));
    }
}
