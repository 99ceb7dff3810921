package lotus.domino.console;

import static lotus.domino.console.ConsoleWindowTest.item;
import static lotus.domino.console.ConsoleWindowTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The controller run as its main runs it, in a folder of its own, with the stand-in server program
 * (standin.server.Server), and consoles that log in over a loopback SSL socket and read the controller's
 * messages as ConnectController does.
 */
public class ControllerTest
{
    private static final String JAVA = System.getProperty("java.home") + "/bin/java";
    private static final String CP = System.getProperty("java.class.path");
    private static final String[] LOCAL = { "-c", "-ip", "127.0.0.1" };

    @ClassRule
    public static TemporaryFolder keys = new TemporaryFolder();
    private static SSLContext ssl;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private int port;
    private final List<Process> started = new ArrayList<>();
    private final List<DominoConsole> consoles = new ArrayList<>();

    /** The controller's key store, made with keytool as the README says; the consoles trust it. */
    @BeforeClass
    public static void makeKeyStore() throws Exception
    {
        String store = new File(keys.getRoot(), "controller.p12").getPath();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "controller",
            "-keyalg", "RSA", "-dname", "CN=controller", "-keystore", store, "-storepass", "secret").inheritIO().start();
        assertEquals(0, p.waitFor());
        System.setProperty("controller.keystore", store);
        System.setProperty("controller.keystore.password", "secret");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ClientAcceptor.keyStore());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
    }

    @After
    public void stopAll()
    {
        for (DominoConsole dc : consoles)
            SwingUtilities.getWindowAncestor(dc).dispose();
        for (Process p : started)
        {
            p.descendants().forEach(ProcessHandle::destroy);
            p.destroy();
        }
    }

    /** Starts a controller in the folder, on a free port, its output in <n>.out. */
    private Process controller(String... args) throws Exception
    {
        if (port == 0)
        {
            try (ServerSocket s = new ServerSocket(0))
            {
                port = s.getLocalPort();
            }
            write("dcontroller.ini", "Port_Number=" + port + "\n");
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(JAVA, "-cp", CP,
            "-Dcontroller.server.program=" + JAVA + " -cp " + CP + " standin.server.Server",
            "-Dcontroller.keystore=" + System.getProperty("controller.keystore"), "-Dcontroller.keystore.password=secret",
            DominoController.class.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true)
            .redirectOutput(file(started.size() + ".out")).start();
        started.add(p);
        return p;
    }

    private File file(String name)
    {
        return new File(tmp.getRoot(), name);
    }

    private void write(String name, String text) throws IOException
    {
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private Console login(String user, String password) throws Exception
    {
        return new Console(user, password, "127.0.0.1");
    }

    /** A console's end of the connection: the login of NewClient, then commands out and framed messages in. */
    private class Console
    {
        final Socket s;
        final BufferedReader in;
        final Writer out;
        final String reply;
        /** Every message text read so far. */
        final StringBuilder seen = new StringBuilder();

        Console(String user, String password, String from) throws Exception
        {
            Socket c = null;
            // the controller may still be starting
            for (int i = 0; c == null; i++, Thread.sleep(100))
                try
                {
                    c = ssl.getSocketFactory().createSocket("127.0.0.1", port, InetAddress.getByName(from), 0);
                }
                catch (ConnectException e)
                {
                    if (i == 300)
                        throw e;
                }
            s = c;
            s.setSoTimeout(30000);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            send("#ST");
            in.readLine();
            send("#UI " + user + "," + password);
            reply = in.readLine();
            send("#EXIT");
        }

        void send(String line) throws IOException
        {
            out.write(line + "\n");
            out.flush();
        }

        /** The next message of the type that holds the text; the messages before it are passed over. */
        String await(int type, String text) throws IOException
        {
            while (true)
            {
                String header = in.readLine();
                if (header == null)
                    throw new EOFException();
                char[] c = new char[Integer.parseInt(header.substring(header.indexOf(' ') + 1))];
                for (int n = 0, r; n < c.length; n += r)
                    if ((r = in.read(c, n, c.length - n)) < 0)
                        throw new EOFException();
                String msg = new String(c);
                seen.append(msg).append('\n');
                if (header.startsWith(type + " ") && msg.contains(text))
                    return msg;
            }
        }

        /** Reads until the controller closes the connection. */
        void awaitEnd() throws IOException
        {
            try
            {
                await(-1, "");
            }
            catch (EOFException e)
            {
            }
        }
    }

    /** Lock file, settings, port, the server started and started again after it ends with 5. */
    @Test
    public void startsTheServerAndRestartsItAfterExit5() throws Exception
    {
        Process p = controller(LOCAL);
        Console con = login("localAdmin", "localAdmin");
        assertEquals("VALID_USER", con.reply);
        assertTrue(file(".jsc_lock").exists());
        con.await(7, "domino-running");
        con.send("restart server");
        con.await(7, "domino-exited");
        con.await(7, "domino-running");
        con.await(0, "Server stand-in, process");
        // the lock file keeps a second controller out of the folder
        Process second = controller(LOCAL);
        second.getOutputStream().close();
        assertTrue(second.waitFor(30, TimeUnit.SECONDS));
        assertTrue(p.isAlive());
        con.send("#quit");
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        assertFalse(file(".jsc_lock").exists());
        assertTrue(read(file("dcontroller.ini")).contains("Port_Number=" + port));
    }

    /** Logins, the server's output to every console, commands to the server, '$' and '#' commands. */
    @Test
    public void relaysBetweenConsolesAndServer() throws Exception
    {
        controller(LOCAL);
        Console a = login("localAdmin", "localAdmin");
        Console b = login("localAdmin", "localAdmin");
        assertEquals("WRONG_PASSWORD", login("localAdmin", "other").reply);
        // localAdmin only from the controller's own address
        assertEquals("NOT_LOCAL_ADMIN", new Console("localAdmin", "localAdmin", "127.0.0.2").reply);
        // the port speaks SSL only: a login in clear is not answered
        try (Socket plain = new Socket("127.0.0.1", port))
        {
            plain.setSoTimeout(30000);
            plain.getOutputStream().write("#ST\n#UI localAdmin,localAdmin\n".getBytes(StandardCharsets.UTF_8));
            byte[] answer = plain.getInputStream().readAllBytes();
            assertFalse(new String(answer, StandardCharsets.ISO_8859_1).contains(":"));
        }
        a.send("load Relay");
        b.await(0, "Relay started");
        a.send("$echo from the shell");
        assertEquals("from the shell", a.await(1, "shell"));
        a.send("#show users");
        String users = a.await(1, "localAdmin");
        assertEquals(2, users.split("localAdmin", -1).length - 1);
    }

    /** ControllerCmdParser: unknown commands, process list, kill and start, broadcast, disconnect. */
    @Test
    public void carriesOutControllerCommands() throws Exception
    {
        controller(LOCAL);
        Console a = login("localAdmin", "localAdmin");
        Console b = login("localAdmin", "localAdmin");
        a.send("#bogus");
        assertEquals(MessageFormat.format(DominoController.getRes().getString("msgBadControllerCommand"), "bogus"), a.await(1, "bogus"));
        // the process list is known once the server's first tagged lines are in
        String procs = "";
        for (int i = 0; i < 100 && procs.isEmpty(); i++, Thread.sleep(100))
        {
            a.send("#update processes");
            procs = a.await(8, "");
        }
        assertEquals(read(file("server.pid")) + "  server\n", procs);
        a.send("#kill domino");
        a.await(7, "domino-exited");
        a.send("#start domino");
        a.await(7, "domino-running");
        a.send("#broadcast hello");
        assertTrue(b.await(6, "hello").startsWith("["));
        // #filedata sends back a file of the controller's folder, and deletes it, and no other file
        File outside = keys.newFile();
        Files.write(outside.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        write("data.txt", "sent");
        a.send("#filedata " + outside);
        a.send("#filedata data.txt");
        assertTrue(a.await(1, "sent").startsWith("BeginData\nsent\nEndData"));
        assertFalse(a.seen.toString().contains("kept"));
        assertTrue(outside.exists());
        assertFalse(file("data.txt").exists());
        a.send("#disconnect");
        a.awaitEnd();
    }

    /** Access rules as the controller applies them: refused logins, view-only commands, restricting an admin. */
    @Test
    public void keepsAdminsToTheirRights() throws Exception
    {
        String hash = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest("pw".getBytes(StandardCharsets.UTF_8))));
        write("admindata.xml", "<admindata><commands viewonly=\"show\" shell=\"echo\"/>"
            + "<admin name=\"Viewer\" ids=\"vw1\" password=\"" + hash + "\" access=\"24,26\"/></admindata>");
        controller(LOCAL);
        Console admin = login("localAdmin", "localAdmin");
        assertEquals("NOT_REG_ADMIN", login("Nobody", "pw").reply);
        // logged in by id, cut off by name
        Console viewer = login("vw1", "pw");
        assertEquals("VALID_USER", viewer.reply);
        viewer.send("load Hidden");
        viewer.send("$echo allowed");
        viewer.await(1, "allowed");
        viewer.send("show server");
        // the server got "show server" only
        viewer.await(0, "Commands received: 1");
        assertFalse(viewer.seen.toString().contains("Hidden"));
        admin.send("#disable Viewer");
        viewer.awaitEnd();
        assertEquals("RESTRICTED_ADMIN", login("Viewer", "pw").reply);
        // a refused login after an accepted one on the same connection gets no console
        try (Socket s = ssl.getSocketFactory().createSocket("127.0.0.1", port))
        {
            s.setSoTimeout(3000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            s.getOutputStream().write("#UI localAdmin,localAdmin\n#UI Viewer,pw\n#EXIT\n".getBytes(StandardCharsets.UTF_8));
            assertEquals("VALID_USER", in.readLine());
            assertEquals("RESTRICTED_ADMIN", in.readLine());
            in.readLine();
            fail("a console was started");
        }
        catch (SocketTimeoutException e)
        {
        }
        admin.send("#enable Viewer");
        admin.send("#show users");
        admin.await(1, "localAdmin");
        assertEquals("VALID_USER", login("Viewer", "pw").reply);
        // an applet's cookie is taken from a file of the controller's folder only
        String cookies = "<cookies>\n<user name=\"Viewer\" cookie=\"c1\" address=\"10.0.0.1\"/>\n</cookies>\n";
        write("cookies.xml", cookies);
        File outside = keys.newFile();
        Files.write(outside.toPath(), cookies.getBytes(StandardCharsets.UTF_8));
        for (String f : new String[] { "cookies.xml", outside.getPath() })
            try (Socket s = ssl.getSocketFactory().createSocket("127.0.0.1", port))
            {
                s.setSoTimeout(30000);
                s.getOutputStream().write(("#APPLET\n#COOKIEFILE " + f + "\n#USERADDRESS 10.0.0.1\n#UI Viewer,c1\n").getBytes(StandardCharsets.UTF_8));
                assertEquals(f, f.equals("cookies.xml") ? "VALID_USER" : "WRONG_PASSWORD",
                    new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine());
            }
    }

    /** The first console, which the controller starts, logs in; the key store's password is not on its command line. */
    @Test
    public void startsTheFirstConsole() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        Process p = controller("-ip", "127.0.0.1");
        Console con = login("localAdmin", "localAdmin");
        String users = "";
        for (int i = 0; i < 300 && users.split("localAdmin", -1).length < 3; i++, Thread.sleep(100))
        {
            con.send("#show users");
            users = con.await(1, "localAdmin");
        }
        assertEquals(users, 3, users.split("localAdmin", -1).length);
        String line = p.descendants().map(h -> h.info().commandLine().orElse("")).filter(c -> c.contains("DominoConsole")).findFirst().get();
        assertFalse(line, line.contains("secret"));
    }

    /** The log files, expired logs removed, the log type changed at run time, a log translated with -t. */
    @Test
    public void logsTheServerOutput() throws Exception
    {
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, -7);
        File expired = file("dcntrlr" + new SimpleDateFormat("MMdd").format(week.getTime()) + "0000.log");
        expired.createNewFile();
        controller(LOCAL);
        Console con = login("localAdmin", "localAdmin");
        con.send("#set ControllerLogType=3");
        File meta = null;
        for (int i = 0; i < 300 && meta == null; i++, Thread.sleep(100))
            for (File f : tmp.getRoot().listFiles())
                if (f.getName().endsWith(".meta"))
                    meta = f;
        con.send("load Logged");
        con.await(0, "Logged started");
        File log = new File(meta.getPath().replace(".meta", ".log"));
        for (int i = 0; i < 50 && !read(meta).contains("Logged started</ct>"); i++)
            Thread.sleep(100);
        assertTrue(read(meta).contains("Logged started</ct>"));
        assertTrue(read(log).contains("Logged started"));
        assertFalse(read(log).contains("<ct"));
        assertFalse(expired.exists());
        Process t = controller("-t", meta.getName(), "plain.txt");
        t.getOutputStream().close();
        assertTrue(t.waitFor(30, TimeUnit.SECONDS));
        String plain = read(file("plain.txt"));
        assertTrue(plain.contains("Logged started"));
        assertFalse(plain.contains("<ct") || plain.contains("<ST>"));
    }

    /** "-q" ends the controller that runs in the folder, here one started with -s. */
    @Test
    public void quitFlagEndsTheRunningController() throws Exception
    {
        Process running = controller("-c", "-s", "-ip", "127.0.0.1");
        login("localAdmin", "localAdmin");
        Process quit = controller("-q");
        quit.getOutputStream().write("y\n".getBytes());
        quit.getOutputStream().close();
        assertTrue(running.waitFor(30, TimeUnit.SECONDS));
        assertTrue(quit.waitFor(30, TimeUnit.SECONDS));
        assertFalse(file(".jsc_lock").exists());
        // without a server program (-s)
        assertFalse(read(file("0.out")).contains(MessageFormat.format(DominoController.getRes().getString("msgDominoStarted"), "")));
    }

    /** Administrators, servers and groups of the admin data, as the consoles get them. */
    @Test
    public void readsTheAdminData() throws Exception
    {
        String hash = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest("secret".getBytes(StandardCharsets.UTF_8))));
        write("admindata.xml", "<admindata>\n"
            + " <admin name=\"Jane Doe\" ids=\"jdoe\" password=\"" + hash + "\" access=\"7\"/>\n"
            + " <server name=\"Mail2\" host=\"mail2.example.com\" port=\"2050\" os=\"Linux\" title=\"Mail, east\" domain=\"Sales\"/>\n"
            + " <group name=\"Mail\" domain=\"Sales\" members=\"Mail2, Mail3\"/>\n"
            + "</admindata>\n");
        controller(LOCAL);
        assertEquals("WRONG_PASSWORD", login("jdoe", "wrong").reply);
        Console con = login("jdoe", "secret");
        assertEquals("VALID_USER", con.reply);
        con.send("#refresh servers");
        assertEquals("Server=Mail2,mail2.example.com,2050,Linux,Mail&comma; east,,,0,Sales\nGroup=Mail,1,Sales,Mail2,Mail3", con.await(3, "Server=Mail2"));
        con.send("#refresh groups");
        assertEquals("Group=Mail,1,Sales,Mail2,Mail3", con.await(4, "Group="));
        con.send("#update admins");
        assertEquals("Jane Doe,false\n", con.await(9, ""));
    }

    /** The console window logs in to the controller, shows the server's lines and command replies. */
    @Test
    public void consoleShowsWhatTheControllerSends() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        controller(LOCAL);
        DominoConsole dc = openConsole();
        dc.sendCommand("load Shown");
        dc.sendCommand("#show users");
        String text = awaitShown(dc, "Shown started");
        text = awaitShown(dc, "localAdmin from");
        dc.disconnectServer(((ControllerInfo) dc.getJscList().elementAt(0)).sname, false);
        assertTrue(text, text.contains("Shown started\n"));
        assertTrue(text, text.contains("localAdmin from"));
    }

    /** File > Refresh Server List ends its wait when the servers are in, View > Domain shows their tree, and one is removed. */
    @Test
    public void refreshedServersFillTheDomainTree() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        write("admindata.xml", "<admindata>\n"
            + " <server name=\"Mail2\" host=\"mail2.example.com\" os=\"Linux\" version=\"1.0\" domain=\"Sales\"/>\n"
            + " <server name=\"Mail3\" host=\"mail3.example.com\" os=\"Windows\" domain=\"Sales\"/>\n"
            + "</admindata>\n");
        controller(LOCAL);
        DominoConsole dc = openConsole();
        Window win = SwingUtilities.getWindowAncestor(dc);
        press(item(win, res("miRefreshServers")));
        AbstractButton sales = null;
        for (int i = 0; i < 300 && (sales = item(win, "Sales")) == null; i++)
            Thread.sleep(100);
        press(sales);
        String tree = "";
        for (int i = 0; i < 300 && !tree.contains("Windows\n   Mail3"); i++, Thread.sleep(100))
            tree = tree(win);
        assertTrue(tree, tree.contains("Servers\n All Servers\n  Mail2\n  Mail3\n"));
        assertTrue(tree, tree.contains(" Platforms\n  Linux\n   Mail2\n  Windows\n   Mail3\n"));
        for (int i = 0; i < 300 && dc.getGlassPane().isVisible(); i++)
            Thread.sleep(100);
        assertFalse("the wait cursor stays on", dc.getGlassPane().isVisible());
        SwingUtilities.invokeLater(() -> dc.deleteSelectedServer("Mail3"));
        press(item(awaitDialog(res("msgReConfirm")), UIManager.getString("OptionPane.yesButtonText")));
        // it stays in the groups that name it
        for (int i = 0; i < 300 && tree.contains("Windows"); i++, Thread.sleep(100))
            tree = tree(win);
        assertTrue(tree, tree.contains("Servers\n All Servers\n  Mail2\n Clusters\n"));
        assertFalse(tree, tree.contains("Windows"));
    }

    /** File > Local Logging, with the file named in its dialog, writes the server's lines there. */
    @Test
    public void localLoggingWritesTheServersLines() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        controller(LOCAL);
        DominoConsole dc = openConsole();
        press(item(SwingUtilities.getWindowAncestor(dc), res("miClientLogging")));
        JDialog d = awaitDialog(res("lblLocalLogTitle"));
        File log = file("local.log");
        SwingUtilities.invokeAndWait(() -> {
            for (JTextField f : all(d, JTextField.class))
                if (f.getText().endsWith(".log"))
                    f.setText(log.getPath());
        });
        press(item(d, res("btnOk")));
        for (int i = 0; i < 300 && dc.getJscList().isEmpty(); i++)
            Thread.sleep(100);
        dc.sendCommand("load Logged");
        awaitShown(dc, "Logged started");
        for (int i = 0; i < 50 && !(log.exists() && read(log).contains("Logged started")); i++)
            Thread.sleep(100);
        assertTrue(read(log).contains("Logged started"));
    }

    /** View > Events > Normal keeps normal lines out, and is kept per server; View > Show Messages by process name. */
    @Test
    public void filtersKeepLinesFromTheTable() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        controller(LOCAL);
        DominoConsole dc = openConsole();
        Window win = SwingUtilities.getWindowAncestor(dc);
        press(item(win, res("miShowNormal")));
        SwingUtilities.invokeAndWait(() -> {});
        // severity 5 is bit 1 << 20 of the server's event types
        assertEquals(0x011111, dc.getServerMap("127.0.0.1").eventTypes());
        dc.sendCommand("load Hidden");
        dc.sendCommand("bogus");
        assertFalse(awaitShown(dc, "Unknown command: bogus").contains("Hidden started"));
        press(item(win, res("miShowNormal")));
        // the names come from the controller's process list (#update processes)
        press(item(win, res("miShowProcessName")));
        press(item(awaitDialog(res("msgFilterMsgs")), UIManager.getString("OptionPane.okButtonText")));
        for (int i = 0; i < 300 && dc.getServerMap("127.0.0.1").filterCriteria() != 1; i++)
            Thread.sleep(100);
        // the task list is in plain lines, of no process
        dc.sendCommand("show tasks");
        dc.sendCommand("load Shown");
        String shown = awaitShown(dc, "Shown started");
        assertFalse(shown, shown.contains("Task "));
    }

    /** Send's popup, Send to Selected Servers: the command goes through a group of the chosen servers. */
    @Test
    public void sendsACommandToSelectedServers() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        controller(LOCAL);
        DominoConsole dc = openConsole();
        SwingUtilities.invokeAndWait(() -> {
            for (JTextField f : all(SwingUtilities.getWindowAncestor(dc), JTextField.class))
                if (f.isShowing() && f.isEditable())
                    f.setText("load Grouped");
        });
        press(item(dc.makeGroupsPopup(), res("miToSelectSrvrs")));
        JDialog d = awaitDialog(res("labelSendToGroup"));
        SwingUtilities.invokeAndWait(() -> all(d, JList.class).get(0).setSelectedIndex(0));
        press(item(d, res("btnAdd")));
        press(item(d, res("btnSend")));
        assertTrue(awaitShown(dc, "Grouped started").contains("Grouped started"));
    }

    /** Edit > Periodic Commands: a saved, enabled command is sent at once and then on its schedule. */
    @Test
    public void sendsPeriodicCommands() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        controller(LOCAL);
        DominoConsole dc = openConsole();
        press(item(SwingUtilities.getWindowAncestor(dc), res("miPeriodic")));
        JDialog d = awaitDialog(res("pcmdDlgTitle"));
        press(item(d, res("pcmdBtnAdd")));
        SwingUtilities.invokeAndWait(() -> {
            JTable t = all(d, JTable.class).get(0);
            if (t.isEditing())
                t.getCellEditor().stopCellEditing();
            t.setValueAt("127.0.0.1", 0, 0);
            t.setValueAt("load Periodic", 0, 1);
            t.setValueAt(0, 0, 2);
            t.setValueAt(Boolean.TRUE, 0, 4);
        });
        press(item(d, res("pcmdBtnSave")));
        press(item(d, res("btnDone")));
        assertTrue(awaitShown(dc, "Periodic started").contains("Periodic started"));
    }

    /** Edit > Periodic Commands as a user edits its rows: text left in a cell, a cleared delay, rows deleted or discarded. */
    @Test
    public void editsPeriodicCommandRows() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        controller(LOCAL);
        DominoConsole dc = openConsole();
        press(item(SwingUtilities.getWindowAncestor(dc), res("miPeriodic")));
        PeriodicCmdDialog d = (PeriodicCmdDialog) awaitDialog(res("pcmdDlgTitle"));
        // the command typed into its cell, and Save clicked without Enter
        for (String cmd : new String[] { "show server", "show tasks" })
        {
            press(item(d, res("pcmdBtnAdd")));
            SwingUtilities.invokeAndWait(() -> {
                d.table.setValueAt("127.0.0.1", d.editIndex, 0);
                d.table.editCellAt(d.editIndex, 1);
                ((JTextField) d.table.getEditorComponent()).setText(cmd);
            });
            press(item(d, res("pcmdBtnSave")));
            assertEquals(-1, d.editIndex);
            assertEquals(cmd, d.tableModel.getValueAt(d.tableModel.getRowCount() - 1, 1));
        }
        // a cleared delay keeps its value
        SwingUtilities.invokeAndWait(() -> d.table.setRowSelectionInterval(1, 1));
        press(item(d, res("pcmdBtnEdit")));
        SwingUtilities.invokeAndWait(() -> {
            d.table.editCellAt(1, 3);
            ((JTextField) d.table.getEditorComponent()).setText("");
            d.table.getCellEditor().stopCellEditing();
        });
        assertEquals(2, d.tableModel.getValueAt(1, 3));
        // the row being edited moves up when a row above it is deleted
        SwingUtilities.invokeAndWait(() -> d.table.setRowSelectionInterval(0, 0));
        press(d.popupDeleteRow);
        press(item(awaitDialog(res("msgSelect")), res("btnYes")));
        assertEquals(0, d.editIndex);
        press(item(d, res("pcmdBtnSave")));
        assertEquals(-1, d.editIndex);
        // a new row discarded on a double click is gone, and nothing is in edit mode
        press(item(d, res("pcmdBtnAdd")));
        SwingUtilities.invokeLater(d::editRow);
        press(item(awaitDialog(res("msgSelect")), res("btnNo")));
        assertEquals(1, d.tableModel.getRowCount());
        assertEquals(-1, d.editIndex);
    }

    /** Edit > Restrict Administrators: the controller then refuses the restricted one. */
    @Test
    public void restrictsAnAdministrator() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        String hash = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest("secret".getBytes(StandardCharsets.UTF_8))));
        write("admindata.xml", "<admindata><admin name=\"Jane Doe\" ids=\"jdoe\" password=\"" + hash + "\" access=\"7\"/></admindata>");
        controller(LOCAL);
        DominoConsole dc = openConsole();
        press(item(SwingUtilities.getWindowAncestor(dc), res("miRestrictAdmin")));
        JDialog d = awaitDialog(res("titleRestrictUser"));
        SwingUtilities.invokeAndWait(() -> all(d, JList.class).get(0).setSelectedIndex(0));
        press(item(d, " >> "));
        press(item(d, res("btnOk")));
        String reply = "";
        for (int i = 0; i < 300 && !reply.equals("RESTRICTED_ADMIN"); i++, Thread.sleep(100))
            reply = login("jdoe", "secret").reply;
        assertEquals("RESTRICTED_ADMIN", reply);
    }

    /** The applet, as a page runs it: init connects, and the refusal of a login is reported to the page. */
    @SuppressWarnings("removal")
    @Test
    public void appletConnectsAndReports() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        controller(LOCAL);
        login("localAdmin", "localAdmin");
        List<String> status = new ArrayList<>();
        AppletContext page = (AppletContext) Proxy.newProxyInstance(null, new Class<?>[] { AppletContext.class }, (p, m, a) -> {
            if (m.getName().equals("showStatus"))
                status.add((String) a[0]);
            return null;
        });
        DominoConsole[] dc = new DominoConsole[2];
        for (String password : new String[] { "localAdmin", "wrong" })
        {
            DominoConsoleApplet applet = new DominoConsoleApplet();
            applet.setStub((AppletStub) Proxy.newProxyInstance(null, new Class<?>[] { AppletStub.class }, (p, m, a) -> {
                if (m.getName().equals("getParameter"))
                    return a[0].equals("hostname") ? "127.0.0.1" : a[0].equals("port") ? "" + port
                        : a[0].equals("username") ? "localAdmin" : a[0].equals("password") ? password : null;
                return m.getName().equals("getAppletContext") ? page : m.getName().equals("isActive") ? Boolean.TRUE : null;
            }));
            JFrame frame = new JFrame();
            frame.getContentPane().add(applet);
            frame.setSize(600, 400);
            applet.init();
            frame.setVisible(true);
            dc[password.length() % 2] = all(applet, DominoConsole.class).get(0);
            consoles.add(dc[password.length() % 2]);
        }
        for (int i = 0; i < 300 && (dc[0].getJscList().isEmpty() || status.isEmpty()); i++)
            Thread.sleep(100);
        assertEquals(status.toString(), 1, dc[0].getJscList().size());
        assertTrue(status.toString(), status.get(0).contains("WRONG_PASSWORD"));
        assertTrue(dc[1].getJscList().isEmpty());
    }

    private static String res(String key)
    {
        return DominoConsole.getRes().getString(key);
    }

    /** The console window as main starts it, logged in to the controller once that listens. */
    private DominoConsole openConsole() throws Exception
    {
        login("localAdmin", "localAdmin");
        DominoConsole.main(new String[] { "hostname=127.0.0.1", "port=" + port });
        DominoConsole dc = null;
        for (int i = 0; i < 300 && (dc == null || dc.getJscList().isEmpty()); i++, Thread.sleep(100))
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && f instanceof JFrame && !all(f, DominoConsole.class).isEmpty())
                    dc = all(f, DominoConsole.class).get(0);
        consoles.add(dc);
        return dc;
    }

    /** Waits until the current server's lines in the table hold the text, and returns them all. */
    private static String awaitShown(DominoConsole dc, String text) throws InterruptedException
    {
        String shown = "";
        for (int i = 0; i < 300 && !shown.contains(text); i++, Thread.sleep(100))
        {
            TextTableModel rows = ((ControllerInfo) dc.getJscList().elementAt(0)).tblm();
            shown = "";
            for (int r = 0; r < rows.getRowCount(); r++)
                shown += rows.getValueAt(r, 0) + "\n";
        }
        return shown;
    }

    /** The showing trees, a node a line, indented by its depth. */
    private static String tree(Window win)
    {
        StringBuilder s = new StringBuilder();
        for (JTree t : all(win, JTree.class))
            if (t.isShowing())
                tree(t.getModel(), t.getModel().getRoot(), "", s);
        return s.toString();
    }

    private static void tree(TreeModel m, Object node, String indent, StringBuilder s)
    {
        s.append(indent).append(node).append('\n');
        for (int i = 0; i < m.getChildCount(node); i++)
            tree(m, m.getChild(node, i), indent + " ", s);
    }

    private static JDialog awaitDialog(String title) throws InterruptedException
    {
        for (int i = 0; i < 300; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
        throw new AssertionError("no dialog " + title);
    }

    private static <T> List<T> all(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }
}
