/*
 * Drives ChangeMan end to end inside the test JVM. setUp copies the template, the example address
 * book and mail.box into a temporary data folder, pipes System.in as the server console, captures
 * System.out, starts the add-in and waits until CONTROL and MONITOR have both initialized. Tests
 * then build plans, components, agents, interface messages and administration requests directly in
 * the databases, start work with 'tell changeman' commands, and poll the captured output or each
 * document's StatusCode and History items. tearDown quits the add-in, restores the streams and
 * properties, and ends the Notes thread that setUp initialized.
 */
package lotus.notes.addins.changeman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.notes.addins.util.DatabaseWrapper;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.util.IApplication;
import standin.store.Db;
import standin.store.Note;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// ChangeMan started as the server starts it, on its template and the example's
// address book, told commands on the server's console
public class ChangeManJobTest {

    /**
     * Package prefix of the built-in functions; a class name appended to it goes into a
     * component's JavaClass item.
     */
    private static final String FUNCTIONS = "lotus.notes.addins.changeman.functions.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured console output; count scans all of it from the start, so a line logged twice counts
     * twice.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintStream stdout;
    private PrintWriter console;
    private Session session;
    private ChangeMan changeMan;
    private Database db;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.data", folder.getRoot().getPath());
        // Server name for sessions made in this JVM; sessionOf clears it briefly to get a user's
        // session.
        System.setProperty("standin.server", "Srv1/Org");
        // Each file is copied under its bare name to the folder's root; domchange.nsf is not among
        // them, so it exists only after the add-in has created it.
        for (String f : new String[] { "src/main/data/domchange.ntf", "example/changeman/names.nsf", "example/changeman/mail.box" })
            Files.copy(new File(f).toPath(), new File(folder.getRoot(), new File(f).getName()).toPath());
        PipedOutputStream typed = new PipedOutputStream();
        System.setIn(new PipedInputStream(typed));
        // Autoflush, so each tell reaches the add-in at once.
        console = new PrintWriter(typed, true);
        stdout = System.out;
        System.setOut(new PrintStream(output, true));
        DatabaseWrapper.Clear();
        // Starts Notes on this thread; stermThread in tearDown ends it after the session is
        // recycled.
        NotesThread.sinitThread();
        session = NotesFactory.createSession();
        changeMan = new ChangeMan(new String[0]);
        changeMan.start();
        // Both plug-ins must be up before any command is told or database opened.
        waitFor("ChangeMan CONTROL: Initialization complete");
        waitFor("ChangeMan MONITOR: Initialization complete");
        db = session.getDatabase("", "domchange.nsf", false);
    }

    @After
    public void tearDown() throws Exception {
        // Quits through the console and waits up to 20 s; a test that has already quit just sends
        // a line nobody acts on.
        tell("quit");
        changeMan.join(20000);
        console.close();
        System.setOut(stdout);
        session.recycle();
        NotesThread.stermThread();
        System.clearProperty("standin.server");
        // sessionOf leaves standin.user set, so it is cleared here for the next test.
        System.clearProperty("standin.user");
    }

    private void tell(String command) {
        console.println("tell changeman " + command);
    }

    private void waitFor(String text) throws Exception {
        waitFor(text, 1);
    }

    /**
     * Waits until text appears at least times times, polling 400 times at 50 ms, about 20 s.
     */
    private void waitFor(String text, int times) throws Exception {
        for (int i = 0; i < 400 && count(text) < times; i++)
            Thread.sleep(50);
        assertTrue(output.toString(), count(text) >= times);
    }

    /**
     * The next search starts one character after the last match, so overlapping matches count:
     * 'aa' in 'aaa' counts 2.
     */
    private int count(String text) {
        String s = output.toString();
        int n = 0;
        for (int i = s.indexOf(text); i >= 0; i = s.indexOf(text, i + 1))
            n++;
        return n;
    }

    // the execution status of the document, once it has the code (or after 20 s)
    private int status(Document doc, int code) throws Exception {
        // The document is fetched again by UNID on each pass so items the add-in saves are seen;
        // the last value read is returned, so on a timeout the assert reports the actual code.
        int now = 0;
        for (int i = 0; i < 400 && (now = db.getDocumentByUNID(doc.getUniversalID()).getItemValueInteger("StatusCode")) != code; i++)
            Thread.sleep(50);
        return now;
    }

    private String history(Document doc) throws Exception {
        return db.getDocumentByUNID(doc.getUniversalID()).getFirstItem("History").getText();
    }

    // a plan component, a response to parent, running the function with the arguments, signed
    // by the session's user
    private Document component(Document parent, String form, String type, String name, int order, String function,
            String arguments) throws Exception {
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", form);
        doc.replaceItemValue("Type", type);
        doc.replaceItemValue("Name", name);
        doc.replaceItemValue("Order", Integer.valueOf(order));
        // The component becomes a response to its parent, which builds the plan's tree: plan, set,
        // demand, constraint.
        if (parent != null)
            doc.makeResponse(parent);
        if (function != null)
            doc.replaceItemValue("JavaClass", function);
        // Arguments are wrapped in a Variables element; "" gives an empty element, which
        // argumentsAndSignersAreChecked uses for a missing argument.
        if (arguments != null)
            doc.replaceItemValue("ArgumentsXML", "<Variables>" + arguments + "</Variables>");
        // Signed by the session's user; argumentsAndSignersAreChecked shows that unsigned
        // components, or those signed by someone without the role, are refused.
        doc.sign();
        doc.save(true, false);
        return doc;
    }

    // the agent, compiled from the source, kept in the database as the host's agent manager keeps one
    private void agent(String name, String source) throws Exception {
        File classes = folder.newFolder();
        // Compiles the source against the test class path into a fresh folder; 0 means the compile
        // succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
            System.getProperty("java.class.path"), "-d", classes.getPath(), source));
        Db store = Db.open("domchange.nsf");
        // The agent note, written through the store, carries the title, the class name and the
        // folder of compiled classes.
        Note note = store.newNote("agent");
        note.putText("$Title", name);
        note.putText("$Class", name);
        note.putText("$ClassPath", classes.getPath());
        store.save(note);
    }

    /**
     * Every plan starts APPROVED and signed, with Admin/Org as authority and author;
     * draftMessageMovesThePlanBack expects a draft notice for it to go to Admin/Org.
     */
    private Document plan(String name) throws Exception {
        Document plan = db.createDocument();
        plan.replaceItemValue("Form", "PLAN");
        plan.replaceItemValue("Type", "Plan");
        plan.replaceItemValue("Name", name);
        plan.replaceItemValue("Status", "APPROVED");
        plan.replaceItemValue("Authority", "CN=Admin/O=Org");
        plan.replaceItemValue("Authors", "CN=Admin/O=Org");
        plan.replaceItemValue("NotifyDraft", "AUTHORS");
        plan.sign();
        plan.save(true, false);
        return plan;
    }

    // activates the plans once they are built, so that no sweep finds one half built
    private void activate(Document... plans) throws Exception {
        for (Document plan : plans) {
            // Plans switch to ACTIVATED only here, after all their components are saved, and are
            // signed again because the item changed.
            plan.replaceItemValue("Status", "ACTIVATED");
            plan.sign();
            plan.save();
        }
        // Makes CONTROL check the plans now.
        tell("control process");
    }

    private static String text(String name, String value) {
        // The value goes in unescaped, so it must not contain quotes, ampersands or angle
        // brackets.
        return "<Variable Name=\"" + name + "\" Type=\"Text\" Value=\"" + value + "\"/>";
    }

    private static String formula(String name, String type, String formula) {
        // Only double quotes are escaped: "a" = "a" becomes &quot;a&quot; = &quot;a&quot;;
        // IsFormula marks the value as a formula to evaluate.
        return "<Variable Name=\"" + name + "\" Type=\"" + type + "\" Value=\"" + formula.replace("\"", "&quot;") + "\" IsFormula=\"1\"/>";
    }

    @Test
    public void startsAndTakesConsoleCommands() throws Exception {
        // The example address book's ChangeMan entry names domchange.nsf as its mail file.
        Document record = session.getDatabase("", "names.nsf", false).getView("($PeopleGroupsFlat)").getDocumentByKey("ChangeMan", true);
        assertEquals("domchange.nsf", record.getItemValueString("MailFile"));
        tell("show version");
        // At least two occurrences are needed, so at least one besides the reply to this command.
        waitFor("ChangeMan: Change Manager, build 6048", 2);
        tell("set debug verbose");
        // 'verbose' gives level 3, which is also kept in the ChangeManDebug environment variable.
        waitFor("Debug level = 3");
        assertEquals("3", session.getEnvironmentString("ChangeManDebug", true));
        tell("show debug");
        waitFor("Processing command: SHOW DEBUG");
        tell("status");
        waitFor("CONTROL (Plan control), running");
        tell("stop control");
        waitFor("ChangeMan CONTROL: Termination complete");
        tell("start control");
        // 2, because setUp's initialization line is still in the buffer.
        waitFor("ChangeMan CONTROL: Initialization complete", 2);
        tell("control process");
        waitFor("ChangeMan CONTROL: Checking the plans now");
        tell("kill monitor");
        waitFor("ChangeMan MONITOR: Termination complete");
        tell("reset");
        waitFor("Caches reset.");
        tell("help");
        waitFor("START <plug-in>");
        tell("set debug 9");
        // 9 is not accepted, and the command is echoed in upper case.
        waitFor("Unknown command: 'SET DEBUG 9'.");
        tell("restart");
        // restart brings MONITOR back; again setUp's line is the first of the two.
        waitFor("ChangeMan MONITOR: Initialization complete", 2);
        tell("quit");
        changeMan.join(20000);
        assertFalse(changeMan.isAlive());
        waitFor("ChangeMan: Termination complete");
    }

    @Test
    public void activatedPlanRunsToComplete() throws Exception {
        // A KEYWORD named RunSteps of type Text whose value is the formula "yes"; the reset that
        // follows is confirmed before any plan uses it in a constraint.
        Document keyword = db.createDocument();
        keyword.replaceItemValue("Form", "KEYWORD");
        keyword.replaceItemValue("Name", "RunSteps");
        keyword.replaceItemValue("VariableType", "Text");
        keyword.replaceItemValue("Value", "\"yes\"");
        keyword.save();
        tell("reset");
        waitFor("Caches reset.");
        // ReportAgent is compiled and stored before the Agent demand refers to it by name.
        agent("ReportAgent", "example/changeman/ReportAgent.java");
        Document plan = plan("Rollout");
        Document steps = component(plan, "DEMAND_SET", "DemandSet", "Steps", 1, null, null);
        // Added after component() signed the set, so it is signed and saved again.
        steps.replaceItemValue("SequentialComplete", "1");
        steps.sign();
        steps.save();
        Document console = component(steps, "DEMAND", "Demand", "Console", 1, FUNCTIONS + "DominoConsoleCommand",
            text("Command", "show server"));
        Document config = component(steps, "DEMAND", "Demand", "Config", 2, FUNCTIONS + "DominoSetConfigVariable",
            text("Variable", "ChangeManTest") + text("Value", "42"));
        Document evaluate = component(steps, "DEMAND", "Demand", "Evaluate", 3, FUNCTIONS + "Evaluate",
            formula("Value", "Boolean", "\"a\" = \"a\""));
        Document constrained = component(steps, "DEMAND", "Demand", "Constrained", 4, FUNCTIONS + "DominoConsoleCommand",
            text("Command", "show tasks"));
        // A constraint is a response to its demand; this one is true because RunSteps is "yes",
        // and the history confirms it was met.
        component(constrained, "CONSTRAINT", "Constraint", "Steps allowed", 0, FUNCTIONS + "Evaluate",
            formula("Value", "Boolean", "RunSteps = \"yes\""));
        Document agent = component(steps, "DEMAND", "Demand", "Agent", 5, FUNCTIONS + "RunAgent", text("Name", "ReportAgent"));
        Document waiting = plan("Waiting");
        // The Waiting plan's only demand has a constraint that is false, so the plan stays
        // IN_PROGRESS and the demand never gets a StatusCode.
        Document held = component(waiting, "DEMAND", "Demand", "Held", 1, FUNCTIONS + "DominoConsoleCommand",
            text("Command", "show server"));
        component(held, "CONSTRAINT", "Constraint", "Never", 0, FUNCTIONS + "Evaluate",
            formula("Value", "Boolean", "RunSteps = \"no\""));
        // Both plans are activated before the one sweep.
        activate(plan, waiting);

        assertEquals(ExecutionStatus.COMPLETE.code(), status(plan, ExecutionStatus.COMPLETE.code()));
        assertEquals(ExecutionStatus.COMPLETE.code(), status(steps, ExecutionStatus.COMPLETE.code()));
        assertTrue(history(console), history(console).contains("The server returned: Process id:"));
        // The config function wrote ChangeManTest=42 to the server's environment.
        assertEquals("42", session.getEnvironmentString("ChangeManTest", true));
        assertTrue(history(config), history(config).contains("set config ChangeManTest=42"));
        assertTrue(history(evaluate), history(evaluate).contains("Execution complete"));
        assertTrue(history(constrained), history(constrained).contains("The server returned: Task"));
        assertTrue(history(constrained), history(constrained).contains("Constraint Steps allowed is met"));
        assertTrue(history(steps), history(steps).contains("Starting Constrained"));
        assertTrue(history(agent), history(agent).contains("The agent has finished"));
        // The agent leaves a Report document in the plan database.
        assertEquals("Report of Agent", db.search("Form = \"Report\"").getFirstDocument().getItemValueString("Subject"));
        assertEquals(ExecutionStatus.IN_PROGRESS.code(), status(waiting, ExecutionStatus.IN_PROGRESS.code()));
        assertFalse(db.getDocumentByUNID(held.getUniversalID()).hasItem("StatusCode"));

        // a completed plan, though still activated, does not run again
        String done = history(plan);
        tell("control process");
        // 2, because the sweep asked for by activate logged the same line.
        waitFor("ChangeMan CONTROL: Checking the plans now", 2);
        // Gives this sweep time to act before the history is compared as unchanged.
        Thread.sleep(500);
        assertEquals(done, history(plan));
    }

    // The administration process is played here: it logs the first request as done and posts the
    // request that creates the replica, with its log.
    @Test
    public void createReplicaCompletesOnceTheRequestLogSaysSo() throws Exception {
        // The request database with the view keyed by originating UNID; the first column is sorted
        // so keyed lookups work.
        Database adminp = session.getDbDirectory("").createDatabase("admin4.nsf");
        adminp.createView("fsAllRequestsbyOriginatingUNID", "SELECT Form = \"AdminRequest\"")
            .createColumn(1, "Origin", "ProxyOriginatingRequestUNID").setSorted(true);
        Document plan = plan("Replica");
        Document replica = component(plan, "DEMAND", "Demand", "Replica", 1, FUNCTIONS + "CreateReplica",
            text("SourceServer", "Srv1/Org") + text("SourceFilePath", "names.nsf") + text("TargetServer", "Srv1/Org")
            + text("TargetFilePath", "names2.nsf"));
        activate(plan);
        Document request = null;
        // Polls up to 20 s for the first request the CreateReplica function posts.
        for (int i = 0; i < 400 && (request = adminp.getAllDocuments().getFirstDocument()) == null; i++)
            Thread.sleep(50);
        assertNotNull(output.toString() + history(replica), request);
        // The first request names itself as the origin of the chain.
        assertEquals(request.getUniversalID(), request.getItemValueString("ProxyOriginatingRequestUNID"));
        assertEquals("names.nsf", request.getItemValueString("ProxyDatabaseSourcePath"));
        assertEquals(ExecutionStatus.IN_PROGRESS.code(), status(replica, ExecutionStatus.IN_PROGRESS.code()));
        tell("control process");
        // The second status call returns at once because the code already matches, so this sleep
        // is what gives the sweep time; without any log the replica stays IN_PROGRESS.
        Thread.sleep(1000);
        assertEquals(ExecutionStatus.IN_PROGRESS.code(), status(replica, ExecutionStatus.IN_PROGRESS.code()));

        // The first request is logged as a success, and a follow-up request pointing to it is
        // posted with its own successful log; after that, a sweep completes the plan.
        log(adminp, request);
        Document create = adminp.createDocument();
        create.replaceItemValue("Form", "AdminRequest");
        create.replaceItemValue("Type", "AdminRequest");
        create.replaceItemValue("ProxyAction", "13");
        create.replaceItemValue("ProxyOriginatingRequestUNID", request.getUniversalID());
        create.save();
        log(adminp, create);
        tell("control process");
        assertEquals(ExecutionStatus.COMPLETE.code(), status(plan, ExecutionStatus.COMPLETE.code()));
        assertTrue(history(replica), history(replica).contains("The administration request is complete"));
    }

    private static void log(Database adminp, Document request) throws Exception {
        // An AdminLog saved as a response to the request, with ProxyResult Success.
        Document log = adminp.createDocument();
        log.replaceItemValue("Form", "AdminLog");
        log.replaceItemValue("Type", "AdminLog");
        log.replaceItemValue("ProxyResult", "Success");
        log.makeResponse(request);
        log.save();
    }

    @Test
    public void argumentsAndSignersAreChecked() throws Exception {
        // the server's administrators have the add-in's roles in its new database
        assertTrue(db.getACL().getEntry("CN=Admin/O=Org").isRoleEnabled("[Change Admin]"));
        Document plan = plan("Checks");
        // "" leaves Command out entirely.
        Document missing = component(plan, "DEMAND", "Demand", "Missing", 1, FUNCTIONS + "DominoConsoleCommand", "");
        // Command given as a Double formula rather than Text is rejected as not valid.
        Document wrong = component(plan, "DEMAND", "Demand", "Wrong", 2, FUNCTIONS + "DominoConsoleCommand",
            formula("Command", "Double", "42"));
        Document unsignedPlan = plan("Unsigned");
        Document unsigned = component(unsignedPlan, "DEMAND", "Demand", "Unsigned", 1, FUNCTIONS + "DominoConsoleCommand",
            text("Command", "show server"));
        // Removed after signing and saved without signing again, so the component is unsigned.
        unsigned.removeItem("$Signature");
        unsigned.save();
        Document otherPlan = plan("Other");
        // Signed in the session of a user without the role; the plan errors and this demand never
        // runs, so it has no StatusCode.
        Document other = signedBy("CN=Other/O=Org", otherPlan, "Other");
        Document adminPlan = plan("Admin");
        // Signed by Admin in a user session, which is allowed, so this plan completes.
        Document byAdmin = signedBy("CN=Admin/O=Org", adminPlan, "By admin");
        activate(plan, unsignedPlan, otherPlan, adminPlan);

        assertEquals(ExecutionStatus.ERROR.code(), status(plan, ExecutionStatus.ERROR.code()));
        assertTrue(history(missing), history(missing).contains("The argument Command is missing"));
        assertTrue(history(wrong), history(wrong).contains("The argument Command is not valid"));
        assertEquals(ExecutionStatus.ERROR.code(), status(unsignedPlan, ExecutionStatus.ERROR.code()));
        // The unsigned component has no signer name, hence the two spaces in the message.
        assertTrue(history(unsignedPlan), history(unsignedPlan).contains("The signer  may not sign plan components"));
        assertEquals(ExecutionStatus.ERROR.code(), status(otherPlan, ExecutionStatus.ERROR.code()));
        assertTrue(history(otherPlan), history(otherPlan).contains("The signer Other/Org may not sign plan components"));
        assertFalse(db.getDocumentByUNID(other.getUniversalID()).hasItem("StatusCode"));
        assertEquals(ExecutionStatus.COMPLETE.code(), status(byAdmin, ExecutionStatus.COMPLETE.code()));
    }

    // a session of the server's process is the server's: this one is the user's
    private static Session sessionOf(String user) throws Exception {
        // Without standin.server the factory makes the user's session; the server name is set
        // again right away so later sessions are the server's.
        System.clearProperty("standin.server");
        System.setProperty("standin.user", user);
        Session as = NotesFactory.createSession();
        System.setProperty("standin.server", "Srv1/Org");
        return as;
    }

    private Document signedBy(String user, Document plan, String name) throws Exception {
        Session as = sessionOf(user);
        Document doc = as.getDatabase("", "domchange.nsf", false).createDocument();
        doc.replaceItemValue("Form", "DEMAND");
        doc.replaceItemValue("Type", "Demand");
        doc.replaceItemValue("Name", name);
        doc.replaceItemValue("JavaClass", FUNCTIONS + "DominoConsoleCommand");
        doc.replaceItemValue("ArgumentsXML", "<Variables>" + text("Command", "show server") + "</Variables>");
        // The plan is opened again through the user's session, so the response is made in that
        // session's database.
        doc.makeResponse(as.getDatabase("", "domchange.nsf", false).getDocumentByUNID(plan.getUniversalID()));
        doc.sign();
        doc.save(true, false);
        return doc;
    }

    @Test
    public void draftMessageMovesThePlanBack() throws Exception {
        Document plan = plan("Rollback");
        // A DRAFT message on an APPROVED plan.
        message("DRAFT", plan);

        waitFor("ChangeMan MONITOR: Notification sent to Admin/Org");
        Document drafted = db.getDocumentByUNID(plan.getUniversalID());
        assertEquals("DRAFT", drafted.getItemValueString("Status"));
        // PreviousState keeps the status the plan had before the draft.
        assertEquals("APPROVED", drafted.getItemValueString("PreviousState"));
        assertTrue(history(plan), history(plan).contains("Draft by Srv1/Org"));
        // The notice is queued in mail.box, addressed to CN=Admin/O=Org@Org.
        Document memo = session.getDatabase("", "mail.box", false).getAllDocuments().getFirstDocument();
        assertEquals("Draft: Rollback (Plan)", memo.getItemValueString("Subject"));
        assertTrue(memo.getItemValue("Recipients").contains("CN=Admin/O=Org@Org"));
        // The message has been handled: nothing is left in ($InterfaceMQ).
        assertNull(db.getView("($InterfaceMQ)").getFirstDocument());

        // the other actions move it on as the workflow allows; one it does not allow changes nothing
        for (String action : new String[] { "PREPARE", "ACTIVATE", "COMMIT", "APPROVE", "ACTIVATE", "HOLD" })
            message(action, plan);
        waitFor("ChangeMan MONITOR: Performed Hold on Rollback");
        drafted = db.getDocumentByUNID(plan.getUniversalID());
        assertEquals("ONHOLD", drafted.getItemValueString("Status"));
        assertEquals("ACTIVATED", drafted.getItemValueString("PreviousState"));
        // Seven messages in all, one of them not allowed, give six 'Performed' lines.
        assertEquals(6, count("ChangeMan MONITOR: Performed"));
    }

    // a step that runs until the test lets it end
    public static class Slow extends Function {
        /**
         * Static latches shared by the test and the step; they count down only once, so Slow works
         * for one run per JVM.
         */
        static final CountDownLatch started = new CountDownLatch(1), ended = new CountDownLatch(1);
        public Slow(IPlanExecutable executable) throws EasyAddinException { super(executable); }
        /**
         * Signals that it started, then blocks up to 20 s; it returns true only when the test
         * releases it, and false on a timeout or an interrupt.
         */
        public boolean executeMain(IApplication app) {
            started.countDown();
            try {
                return ended.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    @Test
    public void draftDuringAStepStopsThePlanUntilItIsActivatedAgain() throws Exception {
        Document plan = plan("Interrupted");
        Document steps = component(plan, "DEMAND_SET", "DemandSet", "Steps", 1, null, null);
        steps.replaceItemValue("SequentialComplete", "1");
        steps.sign();
        steps.save();
        component(steps, "DEMAND", "Demand", "Slow", 1, Slow.class.getName(), null);
        Document next = component(steps, "DEMAND", "Demand", "Next", 2, FUNCTIONS + "DominoConsoleCommand",
            text("Command", "show server"));
        activate(plan);
        // The draft is sent only once Slow is running.
        assertTrue(Slow.started.await(20, TimeUnit.SECONDS));
        message("DRAFT", plan);
        waitFor("ChangeMan MONITOR: Notification sent to Admin/Org");
        // Slow is released only after the draft notice; one second later the next step must not
        // have run and the plan must not be complete.
        Slow.ended.countDown();
        Thread.sleep(1000);
        assertFalse(db.getDocumentByUNID(next.getUniversalID()).hasItem("StatusCode"));
        assertFalse(ExecutionStatus.COMPLETE.code() == db.getDocumentByUNID(plan.getUniversalID()).getItemValueInteger("StatusCode"));

        // moved on again and activated by a change admin, it runs with the activation's authority
        for (String action : new String[] { "PREPARE", "COMMIT", "APPROVE" })
            message(action, plan);
        // This ACTIVATE comes from Admin's session, so the message is signed by CN=Admin/O=Org.
        message(sessionOf("CN=Admin/O=Org").getDatabase("", "domchange.nsf", false), "ACTIVATE", plan);
        waitFor("ChangeMan MONITOR: Performed Activate on Interrupted");
        // A sweep after reactivation resumes the plan and runs the remaining step.
        tell("control process");
        assertEquals(ExecutionStatus.COMPLETE.code(), status(plan, ExecutionStatus.COMPLETE.code()));
        assertEquals("CN=Admin/O=Org", db.getDocumentByUNID(plan.getUniversalID()).getItemValueString("Authority"));
        assertTrue(history(next), history(next).contains("The server returned"));
    }

    private void message(String action, Document plan) throws Exception {
        // Messages sent from the test's server session.
        message(db, action, plan);
    }

    // a signed interface message for the plan, as a user or agent puts it into the database
    private void message(Database db, String action, Document plan) throws Exception {
        // TargetUnid ties the message to the plan, PerformAs names the role the action is done
        // under, and Interface is the action itself.
        Document message = db.createDocument();
        message.replaceItemValue("Form", "MESSAGE");
        message.replaceItemValue("Type", "Message");
        message.replaceItemValue("Interface", action);
        message.replaceItemValue("TargetUnid", plan.getUniversalID());
        message.replaceItemValue("PerformAs", "[Change Admin]");
        message.replaceItemValue("Reason", "Not yet");
        message.sign();
        message.save(true, false);
    }
}
