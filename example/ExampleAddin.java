/*
 * Runs as a server add-in on EasyAddin's thread, after main creates it and calls start. runNotes
 * sets up the session, the status line and the message queue, then polls the queue until
 * addInRunning turns false. processMessage handles each queued command text. The session and the
 * commands counter are the state the two methods share. However the loop ends, the finally block
 * cleans up, removes the status line and logs "Terminated".
 */
import java.util.Date;

import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.util.EasyAddin;
import lotus.notes.addins.util.EasyAddinException;

/**
 * The README's example of a server add-in, started as the server's Java runner starts one: its
 * main makes the add-in and starts its thread. It shows a status line, logs, keeps statistics and
 * answers the console's "tell example <command>" through its message queue until "tell example
 * quit" or the server's quit.
 */
public class ExampleAddin extends EasyAddin {

    /**
     * Set in runNotes and returned by getSession; it is null until runNotes has run.
     */
    private Session session;
    /**
     * Number of commands handled so far, published as the Commands statistic.
     */
    private int commands = 0;

    public ExampleAddin(String[] args) {
        super(args);
    }

    public static void main(String[] args) {
        new ExampleAddin(args).start();
    }

    public String getAddinName() {
        return "Example";
    }

    public int getDebug() {
        return 0;
    }

    public Session getSession() {
        return session;
    }

    protected String getStatusLineStatistic() {
        return "Status";
    }

    public void runNotes() {
        try {
            session = createSession();
            // The status line handle is stored before any setStatusLine call uses it.
            setStatusLineHandle(AddInCreateStatusLine(getAddinName()));
            setStatusLine("Initializing");
            // The queue is created under the add-in's queue name before the loop starts reading
            // it.
            setMessageQueue(createMessageQueue(getAddinQueueName()));
            logMessageText("Started on " + getServerName() + " with the arguments " + getArguments());
            statSet("TimeStarted", new Date());
            setStatusLine("Idle");
            // OSPreemptOccasionally lets the server run other work between queue polls.
            while (addInRunning()) {
                OSPreemptOccasionally();
                doQueueMessages();
            }
        } catch (InterruptedException e) {
        } catch (EasyAddinException e) {
            // The add-in's own error id is logged with the text.
            logErrorText(e.getMessage(), e.getErrorId());
        } finally {
            cleanUp();
            removeStatusLine();
            logMessageText("Terminated");
        }
    }

    // "console <command>" hands a command to the server's console and logs its reply; anything
    // else is logged and counted.
    protected void processMessage(String command) {
        // The counter is pre-incremented, so the first command sets Commands to 1.
        statSet("Commands", ++commands);
        try {
            // The prefix test is case-insensitive. substring(8) drops the eight characters of
            // "console ", so "Console show tasks" sends "show tasks".
            if (command.toLowerCase().startsWith("console "))
                logMessageText(new DominoServer().sendConsoleCommand(command.substring(8).trim()));
            else
                logMessageText("Received: " + command);
        } catch (NotesException e) {
            // The console's failure is logged with its text and id, and the command still counts.
            logErrorText(e.text, e.id);
        }
    }
}
