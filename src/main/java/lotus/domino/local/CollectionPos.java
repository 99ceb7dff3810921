package lotus.domino.local;

/**
 * A place in the entries of a view, a ViewEntryCollection or a ViewNavigator. The natives that
 * find an entry fill it in; the entry keeps a copy, and a collection or navigator keeps the one
 * of its current entry.
 */
class CollectionPos {

	// what an entry native does from a position
	final static int FIRST = 0;
	final static int LAST = 1;
	final static int NEXT = 2;
	final static int PREV = 3;
	final static int NTH = 4;
	final static int CHILD = 5;
	final static int PARENT = 6;

	int index;	// 1-based place in the walk order; 0 stands before the first entry
	int noteid;	// note id of the entry, 0 for a category or total

	void copyPos(CollectionPos from) {
		index = from.index;
		noteid = from.noteid;
	}
}
