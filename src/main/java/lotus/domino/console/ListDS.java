/*
 * Keeps objects in a singly linked chain with head and tail references and a running count, so
 * items can be added at either end and taken from either end. Inserts and removals are
 * synchronized on the list; isEmpty, print, the element getters and size are not.
 */
package lotus.domino.console;

public class ListDS 
{
	/**
	 * Both are null exactly when the list is empty; otherwise lastNode.next is null.
	 */
	private ListNode firstNode, lastNode;
	private String name;
	private int size;


	//construct an empty list
	public ListDS( String listName ){
		name = listName;
		lastNode = firstNode = null;
		size = 0;
	}
	
	//default name - list
	public ListDS(){
		this( "list" );
	}

	public synchronized void insertAtFront( Object insertItem ){
		if( isEmpty() )
			firstNode = lastNode = new ListNode( insertItem ); 
		else
			firstNode = new ListNode( insertItem, firstNode );
		size++;	
	}

	public synchronized void insertAtBack( Object insertItem ){
		if( isEmpty() )
			firstNode = lastNode = new ListNode( insertItem );
		else
			lastNode = lastNode.next = new ListNode( insertItem );
		size++;	
	}

	public synchronized Object removeFromFront() {
		Object removeItem = null;

		// Removing from an empty list throws EmptyListException carrying the list's name.
		if ( isEmpty() )
			throw new EmptyListException( name );

		removeItem = firstNode.data;

		// Head and tail are the same node only when one item is left, so both are cleared.
		if ( firstNode.equals(lastNode) )
			firstNode = lastNode = null;
		else
			firstNode = firstNode.next;
		size--;
		return removeItem;
	}

	public synchronized Object removeFromBack() {
		Object removeItem = null;

		if ( isEmpty() )
			throw new EmptyListException( name );

		removeItem = lastNode.data;

		ListNode current;
		// find the node before the last one, starting from the first
		if ( !firstNode.equals(lastNode) )
		{
			// The for loop has an empty body and stops on the node just before the tail; the next
			// two lines then run once to make that node the new tail.
			for ( current = firstNode; current.next != lastNode; current = current.next );
				lastNode = current;
				current.next = null;

		}
		// only one element in the list
		else
			firstNode = lastNode = null;
		
		size--;
		return removeItem;
	}

	public boolean isEmpty(){ 
		return firstNode == null; 
	}
	
	//print the list contents to standard output
	public void print(){
		if ( isEmpty() ) {
			System.out.println("Empty " + name);
			return;
		}
		System.out.println( "The " + name + " is: " );
		ListNode current = firstNode;
			while( current != null ){
				System.out.println( current.data.toString() + " " );
				current = current.next;
			}
		System.out.println( "\n" );
	}

	/**
	 * Counts from 1, so elem 1, and any elem of 1 or less, returns the first item; an empty list
	 * gives null.
	 */
	public Object getNthElement( int elem ) {
		
		if ( isEmpty() )
			return null;

		ListNode current = firstNode;
		for ( int cnt = 1; cnt < elem; cnt++ )
			current = current.next;

		return current.data;
	}

	public Object getFirstElement(  ){
		
		return firstNode.data;

	}

	public Object getLastElement(  ){
		
		return lastNode.data;

	}

	public int size(  ){

		// The counter is kept by the four insert and remove methods rather than by walking the
		// chain.
		return size;

	}
}
