/*
 * Creates one Report document in the agent's own database each run. The step comes from the agent
 * context's document; when that is null the subject says "no step", and otherwise it takes the
 * step's Object.Name item. A NotesException is printed as a stack trace, not thrown.
 */
import lotus.domino.AgentBase;
import lotus.domino.AgentContext;
import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * The agent that the README's example plan runs: it writes a report document, named after the plan
 * step that runs it, into its database and prints its subject.
 */
public class ReportAgent extends AgentBase {

    public void NotesMain() {
        try {
            AgentContext context = getSession().getAgentContext();
            Document step = context.getDocumentContext();
            Document report = context.getCurrentDatabase().createDocument();
            report.replaceItemValue("Form", "Report");
            // A step whose Object.Name is "Run the agent" gives the subject "Report of Run the
            // agent".
            report.replaceItemValue("Subject", "Report of " + (step == null ? "no step" : step.getItemValueString("Object.Name")));
            report.save();
            System.out.println(report.getItemValueString("Subject"));
        } catch (NotesException e) {
            e.printStackTrace();
        }
    }
}
