/*
 * Stand-in for the old LWJGL API (org.lwjgl.opengl.GLU), which no registry serves: hands on to
 * JOGL's GLU on the current context.
 */
package org.lwjgl.opengl;

import com.jogamp.opengl.GLContext;

public final class GLU {
	public static void gluOrtho2D(double left, double right, double bottom, double top) {
		com.jogamp.opengl.glu.GLU.createGLU(GLContext.getCurrentGL()).gluOrtho2D(left, right, bottom, top);
	}
}
