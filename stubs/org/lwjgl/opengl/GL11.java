/*
 * Stand-in for the old LWJGL API (org.lwjgl.opengl.GL11), which no registry serves.
 */
package org.lwjgl.opengl;

public class GL11 {
	public static final int GL_LINEAR = 0x2601;
}
