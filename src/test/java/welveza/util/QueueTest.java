/*
 * Checks that Queue returns items first in, first out, even when enqueues and dequeues interleave,
 * and that dequeue on an empty queue throws EmptyQueueException.
 */
package welveza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueueTest {
	@Test
	public void dequeuesInArrivalOrderAndThrowsWhenEmpty() {
		Queue queue = new Queue();
		assertTrue(queue.isEmpty());
		queue.enqueue("a");
		queue.enqueue("b");
		assertFalse(queue.isEmpty());
		assertEquals("a", queue.dequeue());
		queue.enqueue("c");
		assertEquals("b", queue.dequeue());
		assertEquals("c", queue.dequeue());
		assertTrue(queue.isEmpty());
		try {
			queue.dequeue();
			// Reached only if dequeue returned instead of throwing; the catch below swallows the
			// expected exception.
			throw new AssertionError("no EmptyQueueException");
		} catch (EmptyQueueException e) {
		}
	}
}
