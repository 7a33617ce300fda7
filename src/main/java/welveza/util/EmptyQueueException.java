package welveza.util;

/** Alias of RuntimeException, thrown when a queue is empty. */
public class EmptyQueueException extends RuntimeException {
}
