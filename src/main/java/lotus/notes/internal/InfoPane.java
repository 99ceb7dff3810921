/*
 * Loads the top items from the file named as the first argument and prints each one as an indented
 * tree.
 */
package lotus.notes.internal;

/* The InfoPane display: shows the tree of an INFOPANE file.
 * Usage: InfoPane <file> [-debug] */
public class InfoPane
{
	// prints the reflection failures that the items otherwise skip
	static boolean debug = false;

	public static void main(String args[]) throws Exception
	{
		// -debug is recognized only as the second argument.
		debug = args.length > 1 && args[1].equals("-debug");
		InfoPaneVector vector = new InfoPaneVector();
		// Any object in the file that is not a top item makes Read throw.
		vector.Read(args[0], InfoPaneTopItem.class);
		for (int i = 0; i < vector.size(); i++)
			((InfoPaneItem) vector.elementAt(i)).Print("", false);
	}
}
