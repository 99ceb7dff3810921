/*
 * Reads a server document's name, domain and version numbers, the latter two through item names
 * kept in DominoServer.
 */
package lotus.notes.addins.util;

import lotus.domino.Document;
import lotus.notes.addins.DominoServer;

/**
 * A server document of the address book: its name (ServerName), domain and version.
 */
public class DominoServerRecord extends DominoAddressBookWrapper
{
	public static final String FORM = "Server";
	public static final String TYPE = "Server";
	public static final String FIELD_SERVER_NAME = "ServerName";

	public DominoServerRecord(Document document, DominoAddressBook addressBook) throws EasyAddinException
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

	protected void setToDefaultValues() throws EasyAddinException
	{
	}

	public String getName() throws EasyAddinException
	{
		// Returns the ServerName item as stored, with no change of name form.
		return getItemValueString(FIELD_SERVER_NAME);
	}

	public String getDomain() throws EasyAddinException
	{
		return getItemValueString(DominoServer.ITEM_DOMAIN);
	}

	public int getVersionMajor() throws EasyAddinException
	{
		return getVersion(DominoServer.ITEM_VERSION_MAJOR);
	}

	public int getVersionMinor() throws EasyAddinException
	{
		return getVersion(DominoServer.ITEM_VERSION_MINOR);
	}

	/**
	 * The item as a number or as the text of one; 0 when it is missing or no number.
	 */
	private int getVersion(String strItem) throws EasyAddinException
	{
		Double number = getItemValueNumber(strItem);
		// A number item wins; intValue drops the fraction, so 11.5 gives 11.
		if (number != null)
			return number.intValue();
		String strText = getItemValueString(strItem);
		try {
			// Text is trimmed before parsing, so " 9 " gives 9, while "9.0" throws
			// NumberFormatException and gives 0.
			return strText == null ? 0 : Integer.parseInt(strText.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
