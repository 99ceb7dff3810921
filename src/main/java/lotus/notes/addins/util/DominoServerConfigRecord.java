/*
 * Reads a server configuration document's settings by item name, answering null when an item is
 * absent instead of failing.
 */
package lotus.notes.addins.util;

import lotus.domino.Document;

/**
 * A server configuration document of the address book, keyed by server name or "*" for all
 * servers. Its items are the configuration settings by name.
 */
public class DominoServerConfigRecord extends DominoAddressBookWrapper
{
	public static final String FORM = "ServerConfig";
	public static final String TYPE = "ServerConfig";

	public DominoServerConfigRecord(Document document, DominoAddressBook addressBook) throws EasyAddinException
	{
		super(document, addressBook);
	}

	public String getFormName()
	{
		return FORM;
	}

	public String getTypeName()
	{
		return TYPE;
	}

	/**
	 * Empty: this record gives no item a default value.
	 */
	protected void setToDefaultValues() throws EasyAddinException
	{
	}

	/**
	 * null when the document has no such item.
	 */
	public String getConfigString(String strName) throws EasyAddinException
	{
		return hasItem(strName) ? getItemValueString(strName) : null;
	}

	public Double getConfigDouble(String strName) throws EasyAddinException
	{
		// The hasItem check makes a missing item null, which EasyAddin's config lookup reads as a
		// cue to try the next record.
		return hasItem(strName) ? getItemValueNumber(strName) : null;
	}
}
