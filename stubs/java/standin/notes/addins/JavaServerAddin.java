// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.notes.addins.JavaServerAddin. The add-in's log and console text go to standard output; its
// status lines and statistics are kept, and "show tasks" and "show stat" typed on standard input
// show them (see standin.notes.internal.MessageQueue). An add-in is idle, and should terminate,
// once the server quits ("quit" typed on standard input).
package standin.notes.addins;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import standin.notes.internal.MessageQueue;

public class JavaServerAddin {

    // the status lines by handle: the task's name and its text
    private static final Map<Integer, String[]> lines = new TreeMap<>();
    private static int lastLine;
    // the statistics, "facility.name" to the value's text
    private static final Map<String, String> stats = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private static void print(String text) {
        System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "  " + text);
    }

    public static void AddInLogMessageText(Object self, String text, int flags) {
        print(text);
    }

    // a status code other than 0 is shown after the text
    public static void AddInLogErrorText(Object self, String text, int status) {
        // The host logs the text of the status's error message after the text, while this stub
        // shows only the status's number.
        print(status == 0 ? text : text + " (error " + status + ")");
    }

    public static void PrintConsoleText(Object self, String text) {
        System.out.print(text);
        System.out.flush();
    }

    public static boolean AddInIdle(Object self) {
        return MessageQueue.serverQuitting();
    }

    public static boolean AddInShouldTerminate(Object self) {
        return MessageQueue.serverQuitting();
    }

    public static void OSPreemptOccasionally(Object self) {
        Thread.yield();
    }

    public static synchronized int AddInCreateStatusLine(Object self, String name) {
        lines.put(++lastLine, new String[] { name, "" });
        return lastLine;
    }

    public static synchronized void AddInSetStatusLine(Object self, int line, String text) {
        if (lines.containsKey(line))
            lines.get(line)[1] = text;
    }

    public static synchronized void AddInDeleteStatusLine(Object self, int line) {
        lines.remove(line);
    }

    // the text of the task's default status line, the one named after its class
    public static synchronized void AddInSetStatusText(Object self, String text) {
        lines.put(0, new String[] { self.getClass().getSimpleName(), text });
    }

    // op ST_ADDITIVE (1) adds a number to the one kept; vtype VT_TIMEDATE (2) takes a Calendar or
    // a Date
    public static synchronized int StatUpdate(Object self, String facility, String name, short op, short vtype,
            Object value) {
        String key = facility + "." + name;
        if (value instanceof Calendar)
            value = ((Calendar) value).getTime();
        if (op == 1 && value instanceof Number && stats.containsKey(key))
            value = Double.parseDouble(stats.get(key)) + ((Number) value).doubleValue();
        if (value instanceof Double && (Double) value == Math.rint((Double) value))
            value = ((Double) value).longValue();
        stats.put(key, vtype == 2 && value instanceof Date
            ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) : String.valueOf(value));
        return 0;
    }

    public static synchronized void StatDelete(Object self, String facility, String name) {
        stats.remove(facility + "." + name);
    }

    // "show tasks": the status lines
    public static synchronized String tasks() {
        StringBuilder b = new StringBuilder(String.format("%-25s %s%n", "Task", "Description"));
        for (String[] l : lines.values())
            b.append(String.format("%-25s %s%n", l[0], l[1]));
        return b.toString();
    }

    // "show stat [prefix]": the statistics whose names start with prefix
    public static synchronized String stats(String prefix) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> s : stats.entrySet())
            if (s.getKey().toLowerCase().startsWith(prefix.toLowerCase()))
                b.append("  ").append(s.getKey()).append(" = ").append(s.getValue()).append(System.lineSeparator());
        return b.toString();
    }

    // the value of the statistic facility.name, null when it is not kept
    public static synchronized String stat(String name) {
        return stats.get(name);
    }
}
