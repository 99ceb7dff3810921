/*
 * Three operations every wrapped document offers: an identifier, delete protection and saving.
 */
package lotus.notes.addins.util;

/**
 * A wrapped document, as a DatabaseWrapper hands it out.
 */
public interface IDocumentWrapper
{
	public String getObjectID() throws EasyAddinException;

	public void setProtectFromDelete(boolean protect) throws EasyAddinException;

	public void save() throws EasyAddinException;
}
