/*
 * A Vector of InfoPaneItems that adds name lookup, insertion with unique names, sorting and file
 * input and output. Read and Write share one layout: an int count followed by that many serialized
 * objects.
 */
package lotus.notes.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/* The subitems of an item, in the order they were inserted, 
 * and the top items of the INFOPANE file.
 * (the file holds the number of items, then each item, by serialization) */
class InfoPaneVector extends Vector
{
	// Insert, refuses a second item of the same name
	InfoPaneItem Insert(InfoPaneItem item) throws InfoPaneException
	{
		return Insert(item, false);
	}

	// Insert, appends the item; duplicates allows a name that is already there
	InfoPaneItem Insert(InfoPaneItem item, boolean duplicates) throws InfoPaneException
	{
		// Find scans the list linearly, so each checked insert takes time in proportion to the
		// list's size.
		if (!duplicates && Find(item.GetName()) != null)
			throw new InfoPaneException(item.GetName() + " is already in the InfoPane list");
		addElement(item);
		return item;
	}

	// Find, returns the first item with this name, or null
	InfoPaneItem Find(String name)
	{
		for (int i = 0; i < size(); i++)
		{
			InfoPaneItem item = (InfoPaneItem) elementAt(i);
			// Names are compared exactly and case-sensitively; an item whose GetName returns null
			// throws NullPointerException here.
			if (item.GetName().equals(name))
				return item;
		}
		return null;
	}

	// Sort, by name
	void Sort() throws InfoPaneException
	{
		Collections.sort(this, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				// String.compareTo orders by character code, so "Zeta" sorts before "alpha";
				// Collections.sort is stable, so items with equal names keep their order.
				return ((InfoPaneItem) a).GetName().compareTo(((InfoPaneItem) b).GetName());
			}
		});
	}

	// Read, appends the items of the file; each must be an itemClass
	void Read(String fileName, Class itemClass) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName));
		try
		{
			// A count of 0 or less reads nothing; items read before a failure stay in the list.
			for (int n = in.readInt(); n > 0; n--)
				addElement(itemClass.cast(in.readObject()));
		}
		finally
		{
			in.close();
		}
	}

	// Write, replaces the file with the items; each must be an itemClass
	void Write(String fileName, Class itemClass) throws IOException
	{
		// getAbsoluteFile gives a bare file name a parent, the working directory, so getParentFile
		// does not return null.
		new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName));
		try
		{
			out.writeInt(size());
			for (int i = 0; i < size(); i++)
				out.writeObject(itemClass.cast(elementAt(i)));
		}
		finally
		{
			out.close();
		}
	}
}
