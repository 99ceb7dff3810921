/*
 * Holds a function argument's name, type and optional flag, all fixed at construction, and writes
 * them out as an Argument element.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.util.INamedElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An argument a function takes: its name, type and whether it may be left out.
 */
public class Argument implements INamedElement {

	public static final String TYPE = "Argument";

	private String				m_strName;
	private ParameterDataType	m_Type;
	private boolean				m_bOptional;

	public Argument(String name, ParameterDataType type) {
		this(name, type, false);
	}

	public Argument(String name, ParameterDataType type, boolean optional) {
		m_strName = name;
		m_Type = type;
		m_bOptional = optional;
	}

	public String getName() {
		return m_strName;
	}

	public ParameterDataType getType() {
		return m_Type;
	}

	public boolean isOptional() {
		return m_bOptional;
	}

	public Element toXML(Document document) {
		Element element = document.createElement(TYPE);
		element.setAttribute("Name", getName());
		// The type must not be null, since its toString is called.
		element.setAttribute("Type", getType().toString());
		// Optional="1" appears only for an optional argument. A required one has no Optional
		// attribute, for example <Argument Name="x" Type=.../>.
		if (isOptional())
			element.setAttribute("Optional", "1");
		return element;
	}
}
