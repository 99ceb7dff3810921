/*
 * Wraps a Domino document for an interface definition, exposing the name of the function it maps
 * to and two variable maps parsed from XML items. Each map is built on the first call to its
 * getter and then cached in its field. Both getters are synchronized, so threads that race on
 * first use do not parse the same item twice.
 */
package lotus.notes.addins.changeman;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.IOException;

import lotus.domino.Document;
import lotus.notes.addins.util.EasyAddinException;

import org.xml.sax.SAXException;

/**
 *          This class represents an InterfaceDefinition.
 */
public class InterfaceDefinition extends ChangeManWrapper
{

	public static final String FORM = "INTERFACE_DEFINITION";
	public static final String TYPE = "InterfaceDefinition"; 

	private VariableMap m_Arguments;
	private VariableMap m_LocalVariables;


    public InterfaceDefinition(Document doc, ChangeManDatabase db)
		throws EasyAddinException
	{
		super(doc, db);
		m_Arguments = null;
		m_LocalVariables = null;
	}

	public String getFormName()
	{
		return FORM;
	}

	public String getTypeName()
	{
		return TYPE;
	}

	public synchronized VariableMap getArguments()
		throws EasyAddinException
	{
        
		// A null field means not yet loaded; when the document has no ArgumentsXML item, an empty
		// map is cached and returned.
		if (m_Arguments == null)
		{
			m_Arguments = new VariableMap();
			if (hasItem("ArgumentsXML"))
			{
				try
				{
					NonValidatingDOMParser parser = new DOMParser();
					parser.parse(getInputSource("ArgumentsXML"));
					m_Arguments.parseXMLDocument(parser.getDocument());
				}
				catch(IOException ex)
				{
					throw new EasyAddinException(ex);
				}
				catch(SAXException ex)
				{
					throw new EasyAddinException(ex);
				}
			}
		}
		
        return m_Arguments;
	}

   

	public String getFunctionName()
		throws EasyAddinException
	{
		return getItemValueString("Function");
	}

	/**
	 * Follows the same lazy, cached pattern as getArguments, reading the VariablesXML item
	 * instead.
	 */
	public synchronized VariableMap getLocalVariables()
		throws EasyAddinException
	{
		if (m_LocalVariables == null)
		{
			m_LocalVariables = new VariableMap();
			if (hasItem("VariablesXML"))
			{
				try
				{
					NonValidatingDOMParser parser = new DOMParser();
					parser.parse(getInputSource("VariablesXML"));
					m_LocalVariables.parseXMLDocument(parser.getDocument());
				}
				catch(IOException ex)
				{
					throw new EasyAddinException(ex);
				}
				catch(SAXException ex)
				{
					throw new EasyAddinException(ex);
				}
			}
		}
		return m_LocalVariables;
	}

}
