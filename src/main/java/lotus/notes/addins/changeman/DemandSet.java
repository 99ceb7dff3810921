/*
 * Binds the DEMAND_SET form to a plan component that is also a container. It only reports fixed
 * form, type and display names; PlanComponentContainer handles the children.
 */
package lotus.notes.addins.changeman;

import lotus.domino.Document;
import lotus.notes.addins.util.EasyAddinException;

/**
 * A step of a plan that holds other steps and runs them.
 */
public class DemandSet extends PlanComponentContainer {

	public static final String TYPE = "DemandSet";
	public static final String FORM = "DEMAND_SET";

	public DemandSet(Document doc, ChangeManDatabase database) throws EasyAddinException {
		super(doc, database);
	}

	public String getFormName() {
		return FORM;
	}

	public String getTypeName() {
		return TYPE;
	}

	public String getTypeDisplayName() {
		return "Demand Set";
	}
}
