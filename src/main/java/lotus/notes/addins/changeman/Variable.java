/*
 * Holds one named, typed variable either as a formula or as a literal. When asked, it turns a
 * literal into a formula, so getFormula can always be evaluated. toXML writes the raw stored
 * value, plus a flag when that value is a formula.
 */
package lotus.notes.addins.changeman;

import lotus.notes.addins.util.INamedElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named value of a variable context, kept as the formula that gives it.
 */
public class Variable implements INamedElement {

	public static final String TYPE = "Variable";

	private String				m_strName;
	private ParameterDataType	m_Type;
	private String				m_strValue;
	private boolean				m_bIsFormula;

	/**
	 * @param value the formula that gives the value.
	 */
	public Variable(String name, ParameterDataType type, String value) {
		this(name, type, value, true);
	}

	/**
	 * @param value the formula when isFormula, else the value itself, as text.
	 */
	public Variable(String name, ParameterDataType type, String value, boolean isFormula) {
		m_strName = name;
		m_Type = type;
		m_strValue = value;
		m_bIsFormula = isFormula;
	}

	public String getName() {
		return m_strName;
	}

	public ParameterDataType getType() {
		return m_Type;
	}

	/**
	 * A literal value becomes a formula by its type: text is quoted, a time is put in brackets
	 * and a number stays as it is.
	 */
	public String getFormula() {
		// Examples for literals: a DOUBLE "2.5" stays 2.5, a TIME value v becomes [v], and a TEXT
		// value passes through ChangeManResources.Quote.
		if (m_bIsFormula)
			return m_strValue;
		if (m_Type == ParameterDataType.TIME)
			return "[" + m_strValue + "]";
		if (m_Type == ParameterDataType.DOUBLE || m_Type == ParameterDataType.BOOLEAN)
			return m_strValue;
		return ChangeManResources.Quote(m_strValue);
	}

	public Element toXML(Document document) {
		Element element = document.createElement(TYPE);
		element.setAttribute("Name", getName());
		element.setAttribute("Type", getType().toString());
		element.setAttribute("Value", m_strValue);
		// IsFormula is written only for formulas, so its absence marks a literal value.
		if (m_bIsFormula)
			element.setAttribute("IsFormula", "1");
		return element;
	}
}
