/*
 * Checks ExecutionStatus, WorkflowTransitionMap, Variable, VariableMap and VariableContext by
 * calling them directly. The first three tests need no session. The last one starts a Notes thread
 * on a temporary data folder and builds a variable context on a new document. It expects that
 * context to keep the variables that evaluated after one of them failed. Each test builds its own
 * objects, so the tests do not depend on each other's order.
 */
package lotus.notes.addins.changeman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.notes.addins.util.EasyAddinException;
import lotus.notes.addins.changeman.workflow.WorkflowAction;
import lotus.notes.addins.changeman.workflow.WorkflowState;
import lotus.notes.addins.changeman.workflow.WorkflowTransitionMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

// the rules ChangeMan's jobs rest on: the order of execution statuses, the workflow's transitions,
// variables as formulas and their evaluation in a variable context
public class ChangeManRulesTest {

    /**
     * Gives each test an empty folder. variableContextEvaluatesInTwoPasses points the standin.data
     * property at it, so the database it creates lands there and is deleted with the folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void executionStatusesAreOrderedFromErrorToComplete() {
        // Listed from lowest to highest, so the array index is the expected rank. The nested loop
        // checks lt and gte for every pair, including each status against itself, where lt is
        // false and gte is true.
        ExecutionStatus[] order = { ExecutionStatus.ERROR, ExecutionStatus.ON_HOLD, ExecutionStatus.IN_PROGRESS,
            ExecutionStatus.NEVER_RUN, ExecutionStatus.COMPLETE };
        for (int i = 0; i < order.length; i++) {
            // Round trip: code() followed by get() must give back the same constant, so every
            // status has its own code.
            assertSame(order[i], ExecutionStatus.get(order[i].code()));
            for (int j = 0; j < order.length; j++) {
                assertEquals(i < j, order[i].lt(order[j]));
                assertEquals(i >= j, order[i].gte(order[j]));
            }
        }
        // Zero belongs to no status, so get returns null rather than a default.
        assertNull(ExecutionStatus.get(0));
    }

    @Test
    public void workflowMovesAPlanFromDraftToCompleted() {
        WorkflowTransitionMap map = new WorkflowTransitionMap();
        IPlanState state = map.getInitialState();
        assertSame(WorkflowState.DRAFT, state);
        // PREPARE, COMMIT, APPROVE and ACTIVATE move the plan forward. HOLD followed by ACTIVATE
        // shows that a held plan resumes before COMPLETE ends it.
        for (WorkflowAction action : Arrays.asList(WorkflowAction.PREPARE, WorkflowAction.COMMIT, WorkflowAction.APPROVE,
                WorkflowAction.ACTIVATE, WorkflowAction.HOLD, WorkflowAction.ACTIVATE, WorkflowAction.COMPLETE))
            state = map.transition(state, action);
        assertSame(WorkflowState.COMPLETED, state);
        // A null result means the move is refused. A completed plan cannot be cancelled, but it
        // can go back to DRAFT, and DRAFT on a draft stays in DRAFT.
        assertNull(map.transition(state, WorkflowAction.CANCEL));
        assertSame(WorkflowState.DRAFT, map.transition(state, WorkflowAction.DRAFT));
        assertSame(WorkflowState.DRAFT, map.transition(WorkflowState.DRAFT, WorkflowAction.DRAFT));
        assertSame(WorkflowState.CANCELLED, map.transition(WorkflowState.APPROVED, WorkflowAction.CANCEL));
        // Activation needs the states in between, so jumping to it from DRAFT is refused.
        assertNull(map.transition(WorkflowState.DRAFT, WorkflowAction.ACTIVATE));
        assertSame(WorkflowState.ACTIVATED, map.getState("ACTIVATED"));
        // getState looks a state up by its name; an empty name and a null name both give null
        // instead of throwing.
        assertNull(map.getState(""));
        assertNull(map.getState(null));
    }

    @Test
    public void variablesAreFormulas() throws Exception {
        // With the fourth argument false, a text value becomes a formula: each double quote and
        // each backslash in it gains a backslash, and the whole value is wrapped in double quotes.
        assertEquals("\"say \\\"hi\\\" \\\\ bye\"", new Variable("a", ParameterDataType.TEXT, "say \"hi\" \\ bye", false).getFormula());
        // Numbers pass through unchanged, and times are wrapped in square brackets.
        assertEquals("42", new Variable("a", ParameterDataType.DOUBLE, "42", false).getFormula());
        assertEquals("[12/14/2026]", new Variable("a", ParameterDataType.TIME, "12/14/2026", false).getFormula());
        // Without the fourth argument, the value is returned as it stands, unquoted, just as
        // IsFormula="1" does below.
        assertEquals("Name", new Variable("a", ParameterDataType.TEXT, "Name").getFormula());
        // Quote turns null into an empty quoted string rather than failing.
        assertEquals("\"\"", ChangeManResources.Quote(null));

        VariableMap map = new VariableMap();
        // The lowercase type name "double" still maps to DOUBLE. IsFormula="1" keeps Owner as a
        // bare formula instead of quoting it.
        map.parseXMLDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
            "<Variables><Variable Name=\"Count\" Type=\"double\" Value=\"3\"/>"
            + "<Variable Name=\"Who\" Type=\"Text\" Value=\"Owner\" IsFormula=\"1\"/></Variables>"))));
        assertSame(ParameterDataType.DOUBLE, map.get("Count").getType());
        assertEquals("3", map.get("Count").getFormula());
        assertEquals("Owner", map.get("Who").getFormula());
        // An unrecognised type name falls back to TEXT rather than to null.
        assertSame(ParameterDataType.TEXT, ParameterDataType.get("unknown"));
    }

    // The second pass resolves a variable that names one given after it; a value of the wrong type
    // is not kept and is reported.
    @Test
    public void variableContextEvaluatesInTwoPasses() throws Exception {
        // Set before the session is created, so the database made below is written into the
        // temporary folder.
        System.setProperty("standin.data", folder.getRoot().getPath());
        // Every Notes call below runs between sinitThread and the stermThread in finally, which
        // runs even when an assertion fails.
        NotesThread.sinitThread();
        try {
            Session session = NotesFactory.createSession();
            Document doc = session.getDbDirectory("").createDatabase("context.nsf").createDocument();
            VariableMap map = new VariableMap();
            // Insertion order matters here: First refers to Second, which is only put in
            // afterwards.
            map.put(new Variable("First", ParameterDataType.TEXT, "Second"));
            map.put(new Variable("Second", ParameterDataType.TEXT, "\"two\""));
            // A quoted text formula given the DOUBLE type, so its result does not fit the declared
            // type.
            map.put(new Variable("Number", ParameterDataType.DOUBLE, "\"not a number\""));
            VariableContext context = new VariableContext(doc, session);
            try {
                // add still throws here, yet the assertions after the catch show that First and
                // Second were stored and only Number was dropped.
                context.add(map);
                fail();
            } catch (EasyAddinException e) {
                assertEquals("The variable Number has the wrong type", e.getMessage());
            }
            assertEquals(Arrays.asList("two"), context.getValue("First"));
            assertEquals(Arrays.asList("two"), context.getValue("Second"));
            assertFalse(context.hasVariable("Number"));

            // A second, separate document, so the child sees the parent's variables only through
            // addParentContext.
            VariableContext child = new VariableContext(doc.getParentDatabase().createDocument(), session);
            child.addParentContext(context);
            // Parent variables are visible only under the Parent. prefix; the plain name stays
            // unknown in the child.
            assertEquals(Arrays.asList("two"), child.getValue("Parent.First"));
            assertTrue(!child.hasVariable("First"));
            // a step's formula reads its parent's variable by the item's name with the prefix
            VariableMap step = new VariableMap();
            step.put(new Variable("FromParent", ParameterDataType.TEXT, "Parent.First"));
            child.add(step);
            assertEquals(Arrays.asList("two"), child.getValue("FromParent"));
            session.recycle();
        } finally {
            NotesThread.stermThread();
        }
    }
}
