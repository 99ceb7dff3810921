/*
 * Wraps a plug-in definition document and reads its long name, Java class name, enabled flag and
 * local variables from the document's items. The local variables are parsed from the stored XML
 * item on first request and then cached for the life of this object.
 */
package lotus.notes.addins.changeman;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.IOException;

import lotus.domino.Document;
import lotus.notes.addins.util.EasyAddinException;

import org.xml.sax.SAXException;

public class ChangeManPluginDefinition extends ChangeManWrapper implements IPlugInDefinition { 

	public static final String TYPE				= "PlugIn";							// does not require localization
	public static final String FORM				= "PLUGIN";							// does not require localization
	public static final String FIELD_ENABLED	= "Enabled";
	
	private VariableMap			m_LocalVariables	= null;
	
	public ChangeManPluginDefinition(Document userDocument, ChangeManDatabase parentDB) throws EasyAddinException {
		super(userDocument, parentDB);
	}

	public String getFormName() {
		return FORM;
	}
	
	public String getLongName() throws EasyAddinException {
		return getItemValueString( this.FIELD_LONGNAME );
	}
	
	public String getTypeName() {
		return TYPE;
	}	

	public String getJavaClassName() throws EasyAddinException {
		return getItemValueString( this.FIELD_CLASSNAME );
	}

	public boolean getEnabled() throws EasyAddinException {
		String value = getItemValueString( this.FIELD_ENABLED );
		// Only the exact text "1" counts as enabled; a null item value, an empty one or any other
		// text reads as disabled.
		return value != null && value.equals("1");
	}
	
	public synchronized VariableMap getLocalVariables() throws EasyAddinException {
		
		// The map is built and cached on the first call, and later calls return that same instance
		// even if the XML item changes afterwards.
		if (m_LocalVariables == null) {
			m_LocalVariables = new VariableMap();
			
			// Without the XML item, an empty map is cached and returned.
			if ( hasItem(FIELD_VARIABLES_XML) ) {
				try {
					NonValidatingDOMParser parser = new DOMParser();
					parser.parse( getInputSource(FIELD_VARIABLES_XML) );
					m_LocalVariables.parseXMLDocument( parser.getDocument() );

				} catch (IOException ie) {
					// The empty map was already cached before parsing, so after a failure later
					// calls return it without parsing again.
					throw new EasyAddinException(ie);
				} catch (SAXException se) {
					throw new EasyAddinException(se);
				}
			}
		}
		
		return m_LocalVariables;
	}
}
