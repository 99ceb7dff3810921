/*
 * Lets a database pick the wrapper class for a document from its form name.
 */
package lotus.notes.addins.util;

import lotus.domino.Document;

/**
 * Makes the wrapper of a document of the given form (or type).
 */
public interface IDocumentWrapperFactory
{
	public IDocumentWrapper getWrapper(Document doc, String strForm) throws EasyAddinException;
}
