/*
 * Builds a tree of documents in domchange.nsf: a plan at the root, a demand set as its response,
 * three demands under the set and a constraint under the third demand, plus a keyword document
 * that the constraint's formula reads. component creates and saves each node, and save signs every
 * document before storing it. Each parent is saved before its children call makeResponse on it.
 * With exactly two arguments main instead writes one message document that names an interface and
 * a target UNID, and returns without building a plan. The thread's init and term bracket all work,
 * with the term in finally.
 */
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

/**
 * The README's example plan for the ChangeMan add-in: puts an activated plan into its database,
 * domchange.nsf, whose steps tell the server's console "show server", set a variable of
 * notes.ini and, when a constraint allows it, run the agent ReportAgent of that database. Each document is
 * signed by the session's user, which must be the server for ChangeMan to run it. With the
 * arguments "<interface> <plan's UNID>" (e.g. "draft") it puts an interface message, signed by the
 * session's user, into the database instead, which moves the plan as the interface does.
 */
public class ChangeManPlan {

    /**
     * Prefix joined to each demand's short function name, so "functions.RunAgent" is stored as
     * "lotus.notes.addins.changeman.functions.RunAgent" in the JavaClass item.
     */
    private static final String FUNCTIONS = "lotus.notes.addins.changeman.";

    public static void main(String[] args) throws Exception {
        NotesThread.sinitThread();
        try {
            Session session = NotesFactory.createSession();
            Database db = session.getDatabase("", "domchange.nsf", false);
            // Exactly two arguments select the message path; any other count, one or three
            // included, builds the plan.
            if (args.length == 2) {
                Document message = db.createDocument();
                message.replaceItemValue("Form", "MESSAGE");
                message.replaceItemValue("Type", "Message");
                // The interface name is upper-cased, so "draft" is stored as "DRAFT", while
                // args[1] is stored as given.
                message.replaceItemValue("Interface", args[0].toUpperCase());
                message.replaceItemValue("TargetUnid", args[1]);
                message.replaceItemValue("PerformAs", "[Change Admin]");
                message.replaceItemValue("Reason", "The example is done");
                save(message);
                System.out.println("Message " + message.getUniversalID() + " asks to " + args[0] + " plan " + args[1]);
                return;
            }
            // The plan has no parent, function or arguments, so component skips makeResponse,
            // JavaClass and ArgumentsXML for it. Its status items are added afterwards, so the
            // plan is saved a second time.
            Document plan = component(db, null, "PLAN", "Plan", "Example plan", 0, null, null);
            plan.replaceItemValue("Status", "ACTIVATED");
            plan.replaceItemValue("Authority", "CN=Admin/O=Org");
            plan.replaceItemValue("Authors", "CN=Admin/O=Org");
            plan.replaceItemValue("NotifyDraft", "AUTHORS");
            save(plan);
            // The demand set is a response to the already saved plan; SequentialComplete is added
            // after component's own save, so the set is also saved twice.
            Document steps = component(db, plan, "DEMAND_SET", "DemandSet", "Steps", 1, null, null);
            steps.replaceItemValue("SequentialComplete", "1");
            save(steps);
            // The three demands share the set as parent and carry Order 1, 2 and 3. Each argument
            // string is a run of Variable elements that component wraps in one Variables element.
            component(db, steps, "DEMAND", "Demand", "Show the server", 1, "functions.DominoConsoleCommand",
                "<Variable Name=\"Command\" Type=\"Text\" Value=\"show server\"/>");
            component(db, steps, "DEMAND", "Demand", "Set a variable", 2, "functions.DominoSetConfigVariable",
                "<Variable Name=\"Variable\" Type=\"Text\" Value=\"ExampleSetting\"/>"
                + "<Variable Name=\"Value\" Type=\"Text\" Value=\"42\"/>");
            Document agent = component(db, steps, "DEMAND", "Demand", "Run the agent", 3, "functions.RunAgent",
                "<Variable Name=\"Name\" Type=\"Text\" Value=\"ReportAgent\"/>");
            // The constraint hangs under the third demand, not under the set. Its formula's quotes
            // are written as &quot; because the formula sits inside an XML attribute value.
            component(db, agent, "CONSTRAINT", "Constraint", "Only with agents", 0, "functions.Evaluate",
                "<Variable Name=\"Value\" Type=\"Boolean\" Value=\"RunAgents = &quot;yes&quot;\" IsFormula=\"1\"/>");
            // The keyword named RunAgents holds the quoted text "yes", the value the constraint's
            // formula compares with.
            Document keyword = db.createDocument();
            keyword.replaceItemValue("Form", "KEYWORD");
            keyword.replaceItemValue("Name", "RunAgents");
            keyword.replaceItemValue("VariableType", "Text");
            keyword.replaceItemValue("Value", "\"yes\"");
            save(keyword);
            System.out.println("Plan " + plan.getUniversalID() + " is activated");
        } finally {
            NotesThread.stermThread();
        }
    }

    // a plan component, a response to parent, that runs the function class with the arguments
    private static Document component(Database db, Document parent, String form, String type, String name,
            int order, String function, String arguments) throws Exception {
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", form);
        doc.replaceItemValue("Type", type);
        doc.replaceItemValue("Name", name);
        // Order is stored as an Integer object, so the item is numeric rather than text.
        doc.replaceItemValue("Order", Integer.valueOf(order));
        // makeResponse is given only parents that component or save has already stored.
        if (parent != null)
            doc.makeResponse(parent);
        if (function != null)
            doc.replaceItemValue("JavaClass", FUNCTIONS + function);
        if (arguments != null)
            doc.replaceItemValue("ArgumentsXML", "<Variables>" + arguments + "</Variables>");
        save(doc);
        return doc;
    }

    /**
     * Both the plan path and the message path go through here, so every document written carries
     * the session user's signature before it is stored.
     */
    private static void save(Document doc) throws Exception {
        doc.sign();
        doc.save(true, false);
    }
}
