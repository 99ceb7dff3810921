// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.notes.internal.MessageQueue, the server's named message queues, in this process. The
// queues are fed from the lines the process reads on standard input, as the server's console:
//   tell <task> quit     asks the task whose queue is MQ$<task> to quit
//   tell <task> <text>   puts text into that queue
//   quit | exit          the server quits: every queue has a quit pending, and every add-in is idle
//   show tasks           the add-ins' status lines
//   show stat [<name>]   the statistics (those whose names start with name)
// and any other line is answered by the server stand-in's command handling.
// A queue's name is taken for the whole server, that is for every process on the same data folder:
// the process that creates a queue holds a lock on the file <name>.mq there until it closes it.
package standin.notes.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

import standin.Host;
import standin.notes.addins.JavaServerAddin;
import standin.server.Server;

public class MessageQueue {

    private static final int DUPLICATE = 1121, NOT_FOUND = 1120, EMPTY = 1122;
    // the queues by name, names without regard to case
    private static final Map<String, MessageQueue> queues = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    // the queue that each MessageQueue object has created or opened
    private static final Map<Object, MessageQueue> opened = new IdentityHashMap<>();
    private static boolean quitting;
    // the input the console reads
    private static InputStream console;

    private final String name;
    private final Deque<String> messages = new ArrayDeque<>();
    private boolean quitPending;
    private FileChannel lock;

    private MessageQueue(String name) {
        this.name = name;
    }

    /**
     * quota and options are ignored: a queue here takes any number of messages, while the host's
     * queues refuse messages beyond their quota.
     */
    public static int create(Object self, String name, int quota, int options) {
        synchronized (MessageQueue.class) {
            if (queues.containsKey(name))
                return DUPLICATE;
            File file = new File(Host.data(), name + ".mq");
            FileChannel lock = null;
            try {
                file.getParentFile().mkdirs();
                lock = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                if (lock.tryLock() == null) {
                    lock.close();
                    return DUPLICATE;
                }
            } catch (IOException e) {
                return DUPLICATE;
            }
            queues.put(name, new MessageQueue(name));
            queues.get(name).lock = lock;
            opened.put(self, queues.get(name));
            readConsole();
            return 0;
        }
    }

    public static synchronized int open(Object self, String name, int options) {
        if (!queues.containsKey(name))
            return NOT_FOUND;
        opened.put(self, queues.get(name));
        return 0;
    }

    // The queue goes away when the one who made it closes it.
    public static synchronized void close(Object self, int options) {
        MessageQueue q = opened.remove(self);
        if (q != null && !opened.containsValue(q)) {
            queues.remove(q.name);
            new File(Host.data(), q.name + ".mq").delete();
            try {
                q.lock.close();
            } catch (IOException e) {
            }
        }
    }

    public static synchronized int getCount(Object self) {
        MessageQueue q = opened.get(self);
        return q == null ? 0 : q.messages.size();
    }

    public static synchronized boolean isQuitPending(Object self) {
        MessageQueue q = opened.get(self);
        return quitting || q != null && q.quitPending;
    }

    // waits up to timeout milliseconds for a message when there is none
    public static synchronized int get(Object self, StringBuffer buffer, int maxLength, int options, int timeout)
            throws InterruptedException {
        // options is ignored here: the call waits up to timeout whenever the queue is empty,
        // whether or not the caller asked to wait for a message.
        MessageQueue q = opened.get(self);
        if (q == null)
            return NOT_FOUND;
        long end = System.currentTimeMillis() + timeout;
        while (q.messages.isEmpty() && System.currentTimeMillis() < end)
            MessageQueue.class.wait(end - System.currentTimeMillis());
        if (q.messages.isEmpty())
            return EMPTY;
        String m = q.messages.removeFirst();
        buffer.append(m, 0, Math.min(m.length(), maxLength));
        return 0;
    }

    // asked by every add-in, also one that makes no queue, so the console is read for it too
    public static synchronized boolean serverQuitting() {
        readConsole();
        return quitting;
    }

    // Hands one console line on; returns what the console shows for it.
    public static String command(String line) {
        String[] w = line.trim().split("\\s+", 3);
        String verb = w[0].toLowerCase();
        synchronized (MessageQueue.class) {
            if (verb.equals("quit") || verb.equals("exit")) {
                quitting = true;
                MessageQueue.class.notifyAll();
                return "";
            }
            if (verb.equals("tell") && w.length == 3) {
                MessageQueue q = queues.get("MQ$" + w[1]);
                if (q == null)
                    return "Task is not running: " + w[1] + System.lineSeparator();
                if (w[2].trim().equalsIgnoreCase("quit"))
                    q.quitPending = true;
                else
                    q.messages.addLast(w[2].trim());
                MessageQueue.class.notifyAll();
                return "";
            }
        }
        if (verb.equals("show") && w.length > 1 && w[1].equalsIgnoreCase("tasks"))
            return JavaServerAddin.tasks();
        if (verb.equals("show") && w.length > 1 && w[1].toLowerCase().startsWith("stat"))
            return JavaServerAddin.stats(w.length > 2 ? w[2] : "");
        return Server.answer(line);
    }

    // the reader of standard input, started with the first queue or the first question whether
    // the server quits (and again when standard input has been set to another stream since)
    private static void readConsole() {
        if (console == System.in)
            return;
        console = System.in;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null;)
                    if (!line.trim().isEmpty()) {
                        System.out.print(command(line));
                        System.out.flush();
                    }
            } catch (IOException e) {
                System.err.println("The console's input cannot be read: " + e);
            }
        }, "stand-in console");
        reader.setDaemon(true);
        reader.start();
    }
}
