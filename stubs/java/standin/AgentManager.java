// Stand-in for the host's agent manager (see the README, "Agents"): it hands an agent's class files to
// lotus.domino.AgentLoader with a run context (standin.domino.local.AgentContext) and lets it run.
// An agent is a note of class "agent" in a database: $Title (its name), $Class (its class), $ClassPath
// (the folder or jar of its class files, absolute or in the data folder), $Restricted ("1" for a
// restricted agent), $Owner, $Comment, $Enabled ("0" when disabled), $Server, $Query, $Trigger and
// $Target (numbers, 0 when missing), $OnBehalfOf, $Activatable ("1" when it is), $Writers (the holders
// of its lock), $LastRun, $ParameterDocID (the note id of the document of its last run) and
// $Processed (the UNIDs of the documents it has processed).
//   java ... standin.AgentManager <database> <class> <folder or jar> [<document UNID>] [restricted]
// keeps the agent of that class (named as the class) in the database and runs it, on the document
// when one is named, restricted when the last argument is "restricted".
package standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lotus.domino.AgentLoader;
import lotus.domino.NotesException;
import lotus.domino.NotesThread;
import lotus.notes.AgentSecurityManager;
import standin.domino.local.AgentContext;
import standin.store.Db;
import standin.store.Note;
import standin.store.When;

public class AgentManager {

    // the longest an agent may run, in seconds
    static final long TIMEOUT = Long.getLong("standin.agent.timeout", 600);

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("Usage: standin.AgentManager <database> <class> <folder or jar> [<document UNID>] [restricted]");
            return;
        }
        // the host's own thread uses the back end (and starts its services) before any agent runs
        NotesThread.sinitThread();
        Db db = Db.open(args[0]);
        if (db == null)
            db = Db.create(args[0]);
        Note agent = agent(db, args[1]);
        if (agent == null)
            agent = db.newNote("agent");
        agent.putText("$Title", args[1]);
        agent.putText("$Class", args[1]);
        agent.putText("$ClassPath", new File(args[2]).getAbsolutePath());
        boolean restricted = args.length > 3 && args[args.length - 1].equals("restricted");
        agent.putText("$Restricted", restricted ? "1" : "0");
        db.save(agent);
        boolean named = args.length > (restricted ? 4 : 3);
        Note doc = named ? db.byUnid(args[3]) : null;
        if (named && doc == null)
            throw new NotesException(4091, "No document " + args[3] + " in " + args[0]);
        try {
            run(db, agent, doc);
        } finally {
            NotesThread.stermThread();
        }
    }

    // the agent of the name in the database, null when there is none
    public static Note agent(Db db, String name) {
        for (Note n : db.notes())
            if (n.noteClass.equals("agent") && n.text("$Title").equalsIgnoreCase(name))
                return n;
        return null;
    }

    // Runs the agent on the document (null for none) and waits until it has ended.
    public static void run(Db db, Note agent, Note doc) throws Exception {
        if (agent.text("$Enabled").equals("0"))
            throw new NotesException(4400, "The agent " + agent.text("$Title") + " is disabled");
        // the host runs every agent under the agents' security manager
        if (!(System.getSecurityManager() instanceof AgentSecurityManager))
            new AgentSecurityManager();
        agent.putText("$ParameterDocID", doc == null ? "" : Integer.toHexString(doc.id).toUpperCase());
        int ctx = AgentContext.newHandle(db, agent, doc);
        AgentLoader loader = new AgentLoader();
        File path = new File(agent.text("$ClassPath"));
        if (!path.isAbsolute())
            path = new File(Host.data(), path.getPath());
        if (path.isDirectory())
            try (Stream<Path> s = Files.walk(path.toPath())) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                    loader.addAttachment(path.toPath().relativize(p).toString().replace(File.separatorChar, '/'),
                            Files.readAllBytes(p));
            }
        else
            loader.addAttachment(path.getName(), Files.readAllBytes(path.toPath()));
        try {
            loader.runAgent(agent.text("$Class"), TIMEOUT, 0, agent.text("$Restricted").equals("1"), ctx, false);
        } finally {
            Host.release(ctx);
        }
        agent.putText("$LastRun", new When(OffsetDateTime.now()).toString());
        db.save(agent);
    }
}
