/*
 * Gives address book documents a typed route back to the DominoAddressBook passed at construction,
 * by casting the parent database.
 */
package lotus.notes.addins.util;

import lotus.domino.Document;

/**
 * Base of the documents of the server's address book.
 */
public abstract class DominoAddressBookWrapper extends DocumentWrapper
{
	public DominoAddressBookWrapper(Document document, DominoAddressBook addressBook) throws EasyAddinException
	{
		super(document, addressBook);
	}

	public DominoAddressBook getAddressBook()
	{
		return (DominoAddressBook) getParentDatabase();
	}
}
