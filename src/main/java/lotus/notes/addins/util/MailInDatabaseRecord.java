/*
 * Wraps an address-book document describing a mail-in database and reports "Database" as both its
 * form and type name. It reads and writes the full name, mail domain, mail file, mail server and
 * description as string items through the inherited accessors.
 */
package lotus.notes.addins.util;

import lotus.domino.Document;
import lotus.notes.addins.JavaServerSession;

public class MailInDatabaseRecord extends DominoAddressBookWrapper
{



	public static final String FORM		= "Database";

	public static final String TYPE		= "Database";

	public String getFormName()
	{
		return FORM;
	}
	public String getTypeName()
	{
		return TYPE;
    }

	/**
	 * Sets no default items.
	 */
	protected void setToDefaultValues() throws EasyAddinException {}



	/**
	 * Wraps an existing document owned by the given address book.
	 */
	public MailInDatabaseRecord(Document doc, DominoAddressBook parentDatabase)
                                                    throws EasyAddinException
	{
		super(doc, parentDatabase);
	}


	public String getFullName() throws EasyAddinException
	{
		return getItemValueString("FullName");
	}

	public void setFullName(String newValue) throws EasyAddinException
	{
		setItemValue("FullName", newValue);
	}

	public String getMailDomain() throws EasyAddinException
	{
		return getItemValueString("MailDomain");
	}

	public void setMailDomain(String newValue) throws EasyAddinException
	{
		setItemValue("MailDomain", newValue);
	}

	public String getMailFile() throws EasyAddinException
	{
		return getItemValueString("MailFile");
	}

	public void setMailFile(String newValue) throws EasyAddinException
	{
		setItemValue("MailFile", newValue);
	}

	public String getMailServer() throws EasyAddinException
	{
		return getItemValueString("MailServer");
	}

	/**
	 * The server name is canonicalized before it is stored, so the item holds the canonical form
	 * whatever form the caller passed.
	 */
	public void setMailServer(String newValue) throws EasyAddinException
	{
		setItemValue("MailServer",
				JavaServerSession.NameCanonicalize(newValue));
	}

	public String getDescription() throws EasyAddinException
	{
		return getItemValueString("Description");
	}

	public void setDescription(String DatabaseDescription)
			throws EasyAddinException
	{
		setItemValue("Description", DatabaseDescription);
	}

}
