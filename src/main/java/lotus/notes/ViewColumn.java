/*
 * Wraps a native column and registers it with its view on construction.
 */
package lotus.notes;

/**
 * A column of a view, kept by its view.
 */
public class ViewColumn extends NotesBase {

	protected ViewColumn(View view, int cppobj) throws NotesException {
		super(cppobj, 15);
		view.AddColumn(this);
	}
}
