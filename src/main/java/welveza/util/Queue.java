package welveza.util;

import java.util.LinkedList;

/**
 * First in, first out queue of objects.
 */
public class Queue {
	private LinkedList items = new LinkedList();

	public void enqueue(Object item) {
		items.addLast(item);
	}

	/**
	 * Removes and returns the oldest item. An empty queue throws EmptyQueueException.
	 */
	public Object dequeue() {
		if (items.isEmpty())
			throw new EmptyQueueException();
		return items.removeFirst();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
