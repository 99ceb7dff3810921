/*
 * Opens a server's router mail box and gives out new mail memos for it; its documents are not
 * given wrappers.
 */
package lotus.notes.addins.util;

import lotus.domino.Database;
import lotus.domino.Document;

/**
 * The mail box of a server's router (mail.box), where mail to be delivered is deposited.
 */
public class RouterMailbox extends DatabaseWrapper
{
	public static final String DEFAULT_DBPATH = "mail.box";

	public RouterMailbox(Database database, IApplication application) throws EasyAddinException
	{
		super(database, application);
	}

	public static RouterMailbox GetDatabase(String strServer, IApplication application) throws EasyAddinException
	{
		// Opens DEFAULT_DBPATH on the given server with RouterMailbox.class as the type the base
		// works with; the result is cast back.
		return (RouterMailbox) GetDatabase(strServer, DEFAULT_DBPATH, application, RouterMailbox.class);
	}

	public MailMessage createMailMemo() throws EasyAddinException
	{
		return new MailMessage(this);
	}

	/**
	 * The mail box's documents are mail messages, which are not wrapped.
	 */
	public IDocumentWrapper getWrapper(Document doc, String strForm) throws EasyAddinException
	{
		return null;
	}
}
