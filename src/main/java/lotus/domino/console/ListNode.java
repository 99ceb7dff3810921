/*
 * Forms a singly linked node whose package-visible fields the list code reads and relinks
 * directly.
 */
package lotus.domino.console;

/**
 * One node of a ListDS list: the element it holds and the next node, or null at the end.
 */
class ListNode
{
	Object data;
	ListNode next;

	//construct a node that ends the list
	ListNode( Object object ){
		this( object, null );
	}

	ListNode( Object object, ListNode nextNode ){
		data = object;
		next = nextNode;
	}
}
