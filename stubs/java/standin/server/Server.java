// Stand-in for the host's server program (see the README, "Stand-ins"), the one lotus.domino.console.DominoController
// starts and talks to: it reads UTF-8 command lines on standard input and answers on standard output,
// in plain lines and in the <ct ...>text</ct> lines that MetaString parses. quit or exit ends it with
// status 0, restart server with 5 (the controller then starts it again); run with -kn it kills the
// running instance, whose process id it keeps in server.pid in the working folder. answer gives the
// text of a command to a caller in the same process.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class Server {

    private static final File PID_FILE = new File("server.pid");
    // the controller reads the process and thread ids of a Windows server as hex
    private static final int RADIX = System.getProperty("os.name").startsWith("Windows") ? 16 : 10;
    // MetaString severities: 1 fatal, 2 failure, 3 warning (high), 4 warning (low), 5 normal
    private static final int FAILURE = 2, NORMAL = 5;
    private static final long PID = ProcessHandle.current().pid();
    private static final long STARTED = System.currentTimeMillis();

    private static PrintStream out;
    private static int seq;
    private static int received;
    // the tasks it runs, by name, with the time each was started
    private static final Map<String, Date> tasks = new LinkedHashMap<>();
    static {
        tasks.put("Server", new Date());
        tasks.put("Console", new Date());
    }
    // the console password (set secure), null while none is set
    private static String secure;

    public static void main(String[] args) throws IOException {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        for (String a : args)
            if (a.equalsIgnoreCase("-kn"))
                System.exit(kill());
        Files.writeString(PID_FILE.toPath(), Long.toString(PID));
        PID_FILE.deleteOnExit();
        out.println("Server stand-in, process " + PID + ", started " + new Date(STARTED));
        for (String task : tasks.keySet())
            ct(NORMAL, false, task + " started");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            int status = command(line.trim(), in);
            if (status >= 0)
                stop(status == 0 ? "Server shutdown complete" : "Server restarting", status);
        }
    }

    // The text that the command gives, its lines without the markup of MetaString, for a caller in
    // this process (Session.sendConsoleCommand): quit and restart server are answered but end
    // nothing, and set secure takes no password from a later line.
    public static synchronized String answer(String command) {
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        PrintStream before = out;
        out = new PrintStream(text, true, StandardCharsets.UTF_8);
        try {
            int status = command(command.trim(), null);
            if (status >= 0)
                ct(NORMAL, false, status == 0 ? "Server shutdown complete" : "Server restarting");
        } catch (IOException e) {
            ct(FAILURE, false, e.toString());
        } finally {
            out = before;
        }
        return text.toString(StandardCharsets.UTF_8).replaceAll("<ct [^>]*>(.*)</ct>", "$1");
    }

    // Carries out one command line; the status to end the server with (quit, exit: 0; restart
    // server: 5), else -1. set secure without a password reads it from in (none: null).
    private static int command(String cmd, BufferedReader in) throws IOException {
        if (cmd.isEmpty())
            return -1;
        received++;
        String[] w = cmd.split("\\s+", 3);
        String verb = w[0].toLowerCase(), what = w.length > 1 ? w[1].toLowerCase() : "";
        if (verb.equals("quit") || verb.equals("exit"))
            return 0;
        else if (verb.equals("restart") && what.equals("server"))
            return 5;
        else if (verb.equals("help")) {
            out.println("help                      this list");
            out.println("show tasks                the tasks the server runs");
            out.println("show server               the server's state");
            out.println("load <task>               starts a task");
            out.println("tell <task> quit          stops a task");
            out.println("set secure [<password>]   sets the console password, or clears it when it matches");
            out.println("restart server            ends the server with status 5, to be started again");
            out.println("quit | exit               ends the server");
        } else if (verb.equals("show") && what.equals("tasks")) {
            out.println("Task                      Started");
            for (Map.Entry<String, Date> t : tasks.entrySet())
                out.println(String.format("%-25s %s", t.getKey(), t.getValue()));
        } else if (verb.equals("show") && what.equals("server")) {
            out.println("Process id:        " + PID);
            out.println("Started:           " + new Date(STARTED));
            out.println("Tasks:             " + tasks.size());
            out.println("Commands received: " + received);
            out.println("Console password:  " + (secure == null ? "not set" : "set"));
        } else if (verb.equals("load") && w.length > 1)
            load(cmd.substring(w[0].length()).trim());
        else if (verb.equals("tell") && w.length == 3 && cmd.toLowerCase().endsWith(" quit")) {
            String task = cmd.substring(w[0].length(), cmd.length() - 5).trim();
            if (tasks.keySet().removeIf(t -> t.equalsIgnoreCase(task)))
                ct(NORMAL, false, task + " shutdown");
            else
                ct(FAILURE, false, "Task is not running: " + task);
        } else if (verb.equals("set") && what.equals("secure")) {
            String password = w.length > 2 ? w[2] : null;
            if (password == null) {
                ct(NORMAL, true, "Enter the console password:");
                if (in == null || (password = in.readLine()) == null)
                    return -1;
            }
            if (secure == null) {
                secure = password;
                ct(NORMAL, false, "Console password set");
            } else if (secure.equals(password)) {
                secure = null;
                ct(NORMAL, false, "Console password cleared");
            } else
                ct(FAILURE, false, "Incorrect console password");
        } else
            ct(FAILURE, false, "Unknown command: " + cmd);
        return -1;
    }

    private static void load(String task) {
        tasks.put(task, new Date());
        ct(NORMAL, false, task + " started");
    }

    private static void stop(String text, int status) {
        ct(NORMAL, false, text);
        System.exit(status);
    }

    // one line as MetaString reads it; ad comes last, as MetaString reads it up to the '>'
    private static void ct(int severity, boolean password, String text) {
        String tid = Long.toString(Thread.currentThread().getId(), RADIX);
        out.println("<ct sq=\"" + Integer.toHexString(++seq) + "\" pw=\"" + (password ? "t" : "f") + "\" pr=\"f\" ti=\""
            + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\" ex=\"server\" pi=\""
            + Long.toString(PID, RADIX) + "\" tr=\"" + tid + "-" + tid + "\" st=\"0\" ty=\"1\" sv=\"" + severity
            + "\" co=\"-1\" ad=\"\">" + text + "</ct>");
    }

    // -kn: ends the instance named in the pid file and waits for it to be gone
    private static int kill() throws IOException {
        Optional<ProcessHandle> p = PID_FILE.exists()
            ? ProcessHandle.of(Long.parseLong(Files.readString(PID_FILE.toPath()).trim())) : Optional.empty();
        if (p.isEmpty()) {
            out.println("No server is running");
            return 1;
        }
        p.get().destroy();
        p.get().onExit().join();
        out.println("Server process " + p.get().pid() + " killed");
        return 0;
    }
}
