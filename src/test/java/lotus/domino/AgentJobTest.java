/*
 * Runs agents end to end against databases kept in a temporary folder. Each test compiles or names
 * an agent class, has AgentManager.main, Agent.run or AgentRunner.main run it, then reopens the
 * document and checks the items the agent wrote. setUp gives every test a session and a work.nsf
 * that holds one saved document, doc. tearDown removes any security manager that an agent run left
 * behind and ends the thread.
 */
package lotus.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.AgentManager;

public class AgentJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Session session;
    private Database work;
    private Document doc;

    // An agent that AgentRunner runs: it marks its unprocessed documents.
    public static class DebugAgent extends DebugAgentBase {
        /**
         * Each pass adds 1 to Runs on every unprocessed document and marks it processed, so a
         * later pass touches only documents that are new since then.
         */
        public void NotesMain() {
            try {
                AgentContext ctx = getSession().getAgentContext();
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
        // Set first, before the thread and the session start, so that they work in this test's
        // temporary folder.
        System.setProperty("standin.data", folder.getRoot().getPath());
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        work = session.getDbDirectory(null).createDatabase("work.nsf");
        doc = work.createDocument();
        doc.replaceItemValue("Subject", "one");
        doc.save();
    }

    @After
    public void tearDown() throws Exception {
        // A restricted run can leave the agents' security manager installed, as
        // agentRunIsSandboxed shows, so it is removed before stermThread and before the next test.
        if (System.getSecurityManager() != null)
            System.setSecurityManager(null);
        NotesThread.stermThread();
    }

    // Compiles the agent class of the source into a folder of its own, as the agent's attachment;
    // the class is not on the class path, so the agent loader defines it.
    private File agent(String name, String body) throws Exception {
        File dir = folder.newFolder();
        File src = new File(dir, name + ".java");
        // The body is wrapped in NotesMain inside a catch of Exception, so the snippets may call
        // throwing methods without declaring them; a failure only prints a stack trace, and the
        // test then finds the expected items missing.
        Files.writeString(src.toPath(), "import lotus.domino.*;\npublic class " + name
                + " extends AgentBase {\n public void NotesMain() {\n try {\n" + body
                + "\n } catch (Exception e) { e.printStackTrace(); }\n }\n}\n");
        // The test's own class path lets the source resolve lotus.domino; run returns 0 only when
        // compilation succeeds.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));
        // Deleting the source leaves only the compiled class in the folder.
        assertTrue(src.delete());
        return dir;
    }

    /**
     * Writes Seen as the database path and the count of unprocessed documents, for example
     * "work.nsf 1" when the agent runs on doc alone, then saves and prints a line.
     */
    private static final String MARK = "AgentContext ctx = getSession().getAgentContext();\n"
            + "Document d = ctx.getDocumentContext();\n"
            + "d.replaceItemValue(\"Seen\", ctx.getCurrentDatabase().getFilePath() + \" \" + ctx.getUnprocessedDocuments().getCount());\n"
            + "d.save(true, false);\n getAgentOutput().println(\"marked\");";

    private String item(String name) throws Exception {
        // Reopens the database and fetches the document by UNID, so it reads what the agent saved
        // rather than the test's own copy of doc.
        return session.getDatabase("", "work.nsf").getDocumentByUNID(doc.getUniversalID()).getItemValueString(name);
    }

    // The host's agent manager hands the agent's class to AgentLoader and runs it on a document.
    @Test
    public void hostRunsAnAgentClass() throws Exception {
        // The arguments are the database, the agent name, the folder holding the class and the
        // UNID of the document to run on.
        AgentManager.main(new String[] { "work.nsf", "Mark", agent("Mark", MARK).getPath(), doc.getUniversalID() });
        assertEquals("work.nsf 1", item("Seen"));
    }

    // The agent of the database, its properties, and run(), which runs it as the host does; a
    // disabled agent does not run.
    @Test
    public void databaseAgentRuns() throws Exception {
        AgentManager.main(new String[] { "work.nsf", "Mark", agent("Mark", MARK).getPath(), doc.getUniversalID() });
        Agent a = work.getAgent("Mark");
        assertEquals("Mark", a.getName());
        assertTrue(a.isEnabled());
        assertNotNull(a.getLastRun());
        assertNull(work.getAgent("None"));
        // Once the agent is locked for another name, a lock for this session's user fails.
        assertTrue(a.lock("Someone Else"));
        assertFalse(a.lock(true));
        // Seen is removed and saved first, so the next assertion can pass only if run writes it
        // again.
        doc = work.getDocumentByUNID(doc.getUniversalID());
        doc.removeItem("Seen");
        doc.save();
        a.run(doc.getNoteID());
        assertEquals("work.nsf 1", item("Seen"));
        a.setEnabled(false);
        a.save();
        assertFalse(work.getAgent("Mark").isEnabled());
        // Running an agent that is disabled and saved fails with id 4400.
        assertEquals(4400, assertThrows(NotesException.class, () -> a.run()).id);
    }

    /**
     * Records in Write whether creating the file named by the document's File item was allowed; it
     * does not save, so each user of it appends the save.
     */
    private static final String WRITE = "Document d = getSession().getAgentContext().getDocumentContext();\n"
            + "try { new java.io.FileOutputStream(d.getItemValueString(\"File\")).close(); d.replaceItemValue(\"Write\", \"allowed\"); }"
            + " catch (SecurityException e) { d.replaceItemValue(\"Write\", \"refused\"); }\n";

    /**
     * Each refused action sets an item. An exit that was allowed would end the JVM, and removing
     * the manager, if allowed, leaves Manager empty, so "kept" appears only when the removal is
     * refused.
     */
    private static final String PROBE = WRITE
            + "try { System.exit(3); } catch (SecurityException e) { d.replaceItemValue(\"Exit\", \"refused\"); }\n"
            + "try { Runtime.getRuntime().exec(\"true\").waitFor(); d.replaceItemValue(\"Exec\", \"allowed\"); }"
            + " catch (SecurityException e) { d.replaceItemValue(\"Exec\", \"refused\"); }\n"
            + "try { new java.net.ServerSocket(0).close(); d.replaceItemValue(\"Net\", \"allowed\"); }"
            + " catch (SecurityException e) { d.replaceItemValue(\"Net\", \"refused\"); }\n"
            + "try { System.setSecurityManager(null); } catch (SecurityException e) { d.replaceItemValue(\"Manager\", \"kept\"); }\n"
            + "d.save(true, false);";

    // Under the agents' security manager a restricted agent may not exit, write a file, run a
    // program or open a socket, but still works with its database; an unrestricted one may write,
    // run and listen; no agent may remove the manager.
    @Test
    public void restrictedAgentIsRefused() throws Exception {
        File written = new File(folder.getRoot(), "written.txt");
        doc.replaceItemValue("File", written.getPath());
        doc.save();
        File probe = agent("Probe", PROBE);
        // The fifth argument, restricted, selects the restricted run.
        AgentManager.main(new String[] { "work.nsf", "Probe", probe.getPath(), doc.getUniversalID(), "restricted" });
        assertEquals("refused refused refused refused kept", item("Exit") + " " + item("Write") + " " + item("Exec") + " " + item("Net") + " " + item("Manager"));
        assertFalse(written.exists());
        // This run rewrites every probe item, so the values come from it alone; Exit stays refused
        // even without the restriction.
        AgentManager.main(new String[] { "work.nsf", "Probe", probe.getPath(), doc.getUniversalID() });
        assertEquals("refused allowed allowed allowed kept", item("Exit") + " " + item("Write") + " " + item("Exec") + " " + item("Net") + " " + item("Manager"));
        assertTrue(written.exists());
    }

    // run() of a restricted agent from a program runs it under the agents' security manager
    @Test
    public void agentRunIsSandboxed() throws Exception {
        File written = new File(folder.getRoot(), "written.txt");
        doc.replaceItemValue("File", written.getPath());
        doc.save();
        AgentManager.main(new String[] { "work.nsf", "Writer", agent("Writer", WRITE + "d.save(true, false);").getPath(), doc.getUniversalID(), "restricted" });
        // Once the manager that the restricted run left is removed, only run itself can cause the
        // write to be refused.
        System.setSecurityManager(null);
        doc = work.getDocumentByUNID(doc.getUniversalID());
        doc.removeItem("Write");
        doc.save();
        work.getAgent("Writer").run(doc.getNoteID());
        assertEquals("refused", item("Write"));
        assertFalse(written.exists());
    }

    // AgentRunner finds the agent's context in AgentRunner.nsf and runs the debug agent on it;
    // run again on the new or modified documents, it leaves out those it has processed.
    @Test
    public void agentRunnerRunsTheDebugAgent() throws Exception {
        Database runner = session.getDbDirectory(null).createDatabase("AgentRunner.nsf");
        // AgentRunner.nsf and its ($AgentContexts) view are built by hand, with a context that
        // names DebugAgent as the class to run on work.nsf.
        runner.createView("($AgentContexts)", "SELECT Form = \"AgentContext\"");
        Document ctx = runner.createDocument();
        ctx.replaceItemValue("Form", "AgentContext");
        ctx.replaceItemValue("CurrentAgent", "Marker");
        ctx.replaceItemValue("CurrentDatabase_FilePath", "work.nsf");
        ctx.replaceItemValue("CurrentDatabase_Server", "");
        ctx.replaceItemValue("ClassName", DebugAgent.class.getName());
        ctx.replaceItemValue("AgentRunsOn", "1");
        ctx.save();
        Document other = work.createDocument();
        other.replaceItemValue("Subject", "two");
        other.save();
        // After the first pass, doc and other each have Runs 1.
        runAgentRunner();
        Document added = work.createDocument();
        added.replaceItemValue("Subject", "three");
        added.save();
        // The second pass processes only added, so doc stays at 1 and added reaches 1.
        runAgentRunner();
        Database db = session.getDatabase("", "work.nsf");
        assertEquals(1, db.getDocumentByUNID(doc.getUniversalID()).getItemValueInteger("Runs"));
        assertEquals(1, db.getDocumentByUNID(added.getUniversalID()).getItemValueInteger("Runs"));
    }

    // A debug agent that the agent manager ran on a document leaves its context in
    // AgentRunner.nsf, and AgentRunner reruns it there
    @Test
    public void agentRunnerRerunsWhatTheHostRan() throws Exception {
        session.getDbDirectory(null).createDatabase("AgentRunner.nsf").createView("($AgentContexts)", "SELECT Form = \"AgentContext\"");
        Document other = work.createDocument();
        other.replaceItemValue("Subject", "two");
        other.save();
        // An empty folder is enough because DebugAgent is already on the test class path; its
        // class name serves as the agent name.
        AgentManager.main(new String[] { "work.nsf", DebugAgent.class.getName(), folder.newFolder().getPath(), doc.getUniversalID() });
        AgentRunner.main(new String[] { DebugAgent.class.getName(), "work.nsf" });
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof AgentRunner)
                t.join();
        Database db = session.getDatabase("", "work.nsf");
        assertEquals(1, db.getDocumentByUNID(doc.getUniversalID()).getItemValueInteger("Runs"));
        // Runs 0 on other shows that the rerun used the context the host left behind, which held
        // only doc.
        assertEquals(0, db.getDocumentByUNID(other.getUniversalID()).getItemValueInteger("Runs"));
    }

    private void runAgentRunner() throws Exception {
        AgentRunner.main(new String[] { "marker", "work.nsf", "local" });
        // AgentRunner.main starts AgentRunner threads; joining every live one makes their saves
        // finish before the assertions run.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof AgentRunner)
                t.join();
    }
}
