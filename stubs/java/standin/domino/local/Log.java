// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Log. The handle's object is a Log of this class, whose parent is the handle of
// the session; it writes each action, error and event where it was opened to:
//   a file        one line each: the time, the program name, then the text (an error's with
//                 its number), added to the file unless it is to be overwritten;
//   a database    one document each: Form "Log Entry", A$PROGNAME, A$LOGTIME, A$USER, A$LOGTYPE
//                 (Action, Error or Event), A$ACTION or A$ERRCODE and A$ERRMSG;
//   mail          one line each in the Body of a memo, sent when the log is closed;
//   the agent log the agent's output (standard output), as a file's lines.
package standin.domino.local;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;

public class Log implements Props {

    private final int session;
    private boolean logErrors = true, logActions = true, overwrite;
    private int actions, errors;
    private String program;
    // where it writes: a file, a database, or mail (recipients and subject); none while closed
    private Writer file;
    private Db db;
    private Vector recipients;
    private String subject;
    private final List<String> lines = new ArrayList<>();

    private Log(int session, String program) {
        this.session = session;
        this.program = program == null ? "" : program;
    }

    // Session.createLog: a new Log (type 12) below the session with handle session
    static int newHandle(int session, String program) {
        return Host.add(12, session, new Log(session, program));
    }

    private static Log of(Object self) throws Exception {
        return (Log) Host.get(Host.handleOf(self)).obj;
    }

    public Object get(int id) {
        switch (id) {
        case 1311: return logErrors;
        case 1312: return logActions;
        case 1313: return actions;
        case 1314: return errors;
        case 1315: return overwrite;
        case 1316: return program;
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        switch (id) {
        case 1311: logErrors = (Boolean) value; return true;
        case 1312: logActions = (Boolean) value; return true;
        case 1315: overwrite = (Boolean) value; return true;
        case 1316: program = (String) value; return true;
        }
        return false;
    }

    public static void NopenFileLog(Object self, String name) throws Exception {
        Log l = of(self);
        try {
            l.file = new FileWriter(name, !l.overwrite);
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot open the log file " + name + ": " + e);
        }
    }

    public static void NopenNotesLog(Object self, String server, String database) throws Exception {
        int db = Database.newHandle(of(self).session, server, database, null);
        try {
            of(self).db = Database.db(db);
        } finally {
            Host.release(db);
        }
    }

    public static void NopenMailLog(Object self, Vector recipients, String subject) throws Exception {
        of(self).recipients = new Vector(recipients);
        of(self).subject = subject;
    }

    public static void NopenAgentLog(Object self) throws Exception {
        of(self).file = new java.io.PrintWriter(System.out);
    }

    public static void NlogAction(Object self, String text) throws Exception {
        Log l = of(self);
        if (l.logActions) {
            l.actions++;
            l.write("Action", text, null);
        }
    }

    public static void NlogError(Object self, int code, String text) throws Exception {
        Log l = of(self);
        if (l.logErrors) {
            l.errors++;
            l.write("Error", text, code);
        }
    }

    // An event is written as an action; the facility and severity are not kept.
    public static void NlogEvent(Object self, String text, String more, int facility, int severity) throws Exception {
        of(self).write("Event", more == null || more.isEmpty() ? text : text + " " + more, null);
    }

    private void write(String type, String text, Integer code) throws NotesException {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String line = now + " " + program + ": " + (code == null ? "" : "Error " + code + ": ") + text;
        if (file != null)
            try {
                file.write(line + System.lineSeparator());
                file.flush();
            } catch (IOException e) {
                throw new NotesException(4000, "Cannot write the log file: " + e);
            }
        if (recipients != null)
            lines.add(line);
        if (db != null) {
            Note n = db.newNote("document");
            n.putText("Form", "Log Entry");
            n.putText("A$PROGNAME", program);
            n.putText("A$LOGTIME", now);
            n.putText("A$USER", Form.user(session));
            n.putText("A$LOGTYPE", type);
            if (code == null)
                n.putText("A$ACTION", text);
            else {
                Item c = new Item("A$ERRCODE", lotus.domino.Item.NUMBERS);
                c.values.add((double) code);
                n.put(c);
                n.putText("A$ERRMSG", text);
            }
            db.save(n);
        }
    }

    // Closing sends the memo of a mail log and ends the log.
    public static void Nclose(Object self) throws Exception {
        Log l = of(self);
        if (l.file != null && !(l.file instanceof java.io.PrintWriter))
            try {
                l.file.close();
            } catch (IOException e) {
                throw new NotesException(4000, "Cannot close the log file: " + e);
            }
        if (l.recipients != null) {
            Db box = Mail.box();
            Note memo = box.newNote("document");
            memo.putText("Form", "Memo");
            memo.putText("Subject", l.subject == null ? "" : l.subject);
            Item body = new Item("Body", lotus.domino.Item.TEXT);
            body.values.add(String.join("\n", l.lines));
            memo.put(body);
            Mail.send(memo, l.recipients, Form.user(l.session));
        }
        l.file = null;
        l.db = null;
        l.recipients = null;
        l.lines.clear();
    }
}
