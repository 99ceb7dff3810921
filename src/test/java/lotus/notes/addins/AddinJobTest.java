/*
 * Runs add-ins the way the server's runner would, with System.out captured in memory and, where
 * needed, System.in fed from a pipe that plays the console. Each test starts an add-in thread or a
 * separate JVM, then polls the captured text, a list or a socket until the expected result appears
 * or about 5 s pass. Probe covers the message-queue loop: tell commands, statistics, the status
 * line and quitting. Listener with Hello covers a socket add-in that answers each connection with
 * one line. The streams and standin.data are set before any add-in starts, and tearDown puts
 * System.out back.
 */
package lotus.notes.addins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lotus.domino.Session;
import lotus.notes.addins.util.EasyAddin;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// An add-in started as the server's runner starts one, driven from the console's input
public class AddinJobTest {

    /**
     * A new folder for each test; its path goes into standin.data, so tests do not share data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds everything printed once setUp redirects System.out; waitFor always searches the whole
     * buffer, so earlier lines still match.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * The real System.out, kept so tearDown can restore it.
     */
    private PrintStream stdout;

    /**
     * Minimal add-in that records each command it receives and publishes the count as its Commands
     * statistic; getSession returns null, so no database work is done.
     */
    public static class Probe extends EasyAddin {
        /**
         * Commands in order of arrival; the test reads element 0 once the list is no longer empty.
         */
        final List commands = new ArrayList();

        public Probe(String[] args) { super(args); }
        public String getAddinName() { return "Probe"; }
        public int getDebug() { return 0; }
        public Session getSession() { return null; }
        protected String getStatusLineStatistic() { return "Status"; }

        /**
         * Receives the text after the task name, so 'tell probe show users' arrives as 'show
         * users'.
         */
        protected void processMessage(String command) {
            commands.add(command);
            statSet("Commands", commands.size());
        }

        /**
         * Creates the status line and the queue, logs the start, then drains the queue until
         * addInRunning turns false after 'tell probe quit'. The finally block always cleans up and
         * logs 'Terminated', even after an error, and the test waits for that line.
         */
        public void runNotes() {
            try {
                // The status line must exist before setStatusLine is called; 'show tasks' prints
                // it, which is how the test sees 'Idle'.
                setStatusLineHandle(AddInCreateStatusLine(getAddinName()));
                setMessageQueue(createMessageQueue(getAddinQueueName()));
                // With the arguments { "-x" } this logs 'Probe: Started with [-x]', the line the
                // test waits for before it types anything.
                logMessageText("Started with " + getArguments());
                setStatusLine("Idle");
                while (addInRunning())
                    doQueueMessages();
            } catch (Exception e) {
                // The error is logged rather than rethrown, so the thread still reaches the
                // finally block.
                logErrorText(e.toString());
            } finally {
                // Order: queue cleanup, then status line removal, then the final message.
                cleanUp();
                removeStatusLine();
                logMessageText("Terminated");
            }
        }
    }

    // serves each connection with one line
    public static class Hello extends SocketSession {
        /**
         * try-with-resources closes the socket after the single line; the autoflushing println
         * sends it before the close, and any failure is dropped.
         */
        public void run() {
            try (Socket s = socket) {
                new PrintWriter(s.getOutputStream(), true).println("hello from the add-in");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Socket add-in on a given port whose connections are served by Hello; main runs it as its own
     * process, with the port as the only argument.
     */
    public static class Listener extends SocketAddin {
        final int port;
        Listener(int port) throws Exception { super(Hello.class); this.port = port; }
        public int getServerPort() { return port; }
        public static void main(String[] args) throws Exception { new Listener(Integer.parseInt(args[0])).start(); }
    }

    @Before
    public void setUp() {
        // Set before any add-in starts, so its data lands in this test's folder.
        System.setProperty("standin.data", folder.getRoot().getPath());
        stdout = System.out;
        // Autoflush, so each println reaches the buffer at once for waitFor.
        System.setOut(new PrintStream(output, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s; a failed assert shows the whole output.
     */
    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 100 && !output.toString().contains(text); i++)
            Thread.sleep(50);
        assertTrue(output.toString(), output.toString().contains(text));
    }

    @Test
    public void statusLogStatisticsCommandsAndQuit() throws Exception {
        // Lines written to console arrive on System.in, where the runner reads them as console
        // commands.
        PipedOutputStream typed = new PipedOutputStream();
        System.setIn(new PipedInputStream(typed));
        PrintWriter console = new PrintWriter(typed, true);
        Probe probe = new Probe(new String[] { "-x" });
        probe.start();
        // Waiting for the start line ensures the queue exists before the first tell.
        waitFor("Probe: Started with [-x]");
        console.println("tell probe show users");
        // The same 5 s polling, here on the command list rather than the output.
        for (int i = 0; i < 100 && probe.commands.isEmpty(); i++)
            Thread.sleep(50);
        assertEquals("show users", probe.commands.get(0));
        console.println("show stat probe");
        // Statistics print as add-in name, dot, statistic name; one command so far gives 1.
        waitFor("Probe.Commands = 1");
        console.println("show tasks");
        waitFor("Idle");
        console.println("tell probe quit");
        // join only waits up to 5 s, so isAlive checks that the thread really ended.
        probe.join(5000);
        assertFalse(probe.isAlive());
        waitFor("Probe: Terminated");
        // After the add-in has ended, the runner still reads the console and reports that the task
        // is gone.
        console.println("tell probe again");
        waitFor("Task is not running: probe");
    }

    /**
     * Port 0 lets the operating system pick a free port; the socket is closed before the port is
     * returned.
     */
    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /**
     * Connects up to 100 times at 50 ms until the listener answers; a refused connection sleeps
     * and retries, and a null first line also leads to another try.
     */
    private static String hello(int port) throws Exception {
        String line = null;
        for (int i = 0; i < 100 && line == null; i++)
            try (Socket s = new Socket("127.0.0.1", port)) {
                line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            } catch (java.net.ConnectException e) {
                Thread.sleep(50);
            }
        return line;
    }

    @Test
    public void socketAddinServesAConnection() throws Exception {
        int port = freePort();
        Listener listener = new Listener(port);
        listener.start();
        assertEquals("hello from the add-in", hello(port));
        // stopAddin is called from the test thread; join and isAlive then confirm the add-in
        // thread ended.
        listener.stopAddin();
        listener.join(5000);
        assertFalse(listener.isAlive());
    }

    // an add-in without a message queue, in a process of its own whose input is the console
    @Test
    public void queueLessAddinStopsOnQuit() throws Exception {
        int port = freePort();
        // A child JVM with the same library path, class path and data folder runs Listener.main;
        // what the test writes to p.getOutputStream is the child's console input.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path="
            + System.getProperty("java.library.path"), "-Dstandin.data=" + folder.getRoot(), "-cp",
            System.getProperty("java.class.path"), Listener.class.getName(), String.valueOf(port)).start();
        try {
            assertEquals("hello from the add-in", hello(port));
            // 'quit' on the input ends an add-in that has no message queue; autoflush sends it at
            // once.
            new PrintWriter(p.getOutputStream(), true).println("quit");
            // waitFor returns false if the process is still running after 10 s.
            assertTrue(p.waitFor(10, TimeUnit.SECONDS));
        } finally {
            // In finally, so a failed assertion never leaves the child JVM running.
            p.destroy();
        }
    }
}
