/*
 * Binds the DEMAND form to a leaf plan component. The getters only report fixed labels; loading
 * and running come from PlanComponent.
 */
package lotus.notes.addins.changeman;

import lotus.domino.Document;
import lotus.notes.addins.util.EasyAddinException;

/**
 * A step of a plan that runs one function.
 */
public class Demand extends PlanComponent {

	public static final String TYPE = "Demand";
	public static final String FORM = "DEMAND";

	public Demand(Document doc, ChangeManDatabase database) throws EasyAddinException {
		super(doc, database);
	}

	public String getFormName() {
		return FORM;
	}

	public String getTypeName() {
		return TYPE;
	}

	public String getTypeDisplayName() {
		return "Demand";
	}
}
