/*
 * Stand-in for the old LWJGL API (org.lwjgl.Sys), which no registry serves: a nanosecond timer.
 */
package org.lwjgl;

public final class Sys {
	private static long start = System.nanoTime();

	public static long getTime() {
		return System.nanoTime() - start;
	}

	public static long getTimerResolution() {
		return 1000000000L;
	}

	public static void setTime(long time) {
		start = System.nanoTime() - time;
	}

	/** A Java program can't change its process priority; the calling thread's is raised instead. */
	public static void setProcessPriority(int priority) {
		Thread.currentThread().setPriority(priority > 0 ? Thread.MAX_PRIORITY : Thread.NORM_PRIORITY);
	}
}
