/*
 * Stand-in for the old LWJGL API (org.lwjgl.input.Mouse), which no registry serves: mouse
 * movement over the game window (org.lwjgl.opengl.Window), handed on to JOGL's NEWT. dx and dy
 * hold the movement since the previous poll(), dy growing upwards; dwheel the wheel's.
 */
package org.lwjgl.input;

import org.lwjgl.opengl.Window;

import com.jogamp.newt.event.MouseAdapter;
import com.jogamp.newt.event.MouseEvent;

public final class Mouse {
	public static int dx, dy, dwheel;

	private static int lastX, lastY, movedX, movedY, movedWheel;
	private static boolean seen = false;

	private static final MouseAdapter listener = new MouseAdapter() {
		public void mouseMoved(MouseEvent e) {
			synchronized (Mouse.class) {
				if (seen) {
					movedX += e.getX() - lastX;
					movedY -= e.getY() - lastY;
				}
				seen = true;
				lastX = e.getX();
				lastY = e.getY();
			}
		}

		public void mouseDragged(MouseEvent e) {
			mouseMoved(e);
		}

		public void mouseWheelMoved(MouseEvent e) {
			synchronized (Mouse.class) {
				movedWheel += Math.round(e.getRotation()[1]);
			}
		}
	};

	public static void create() throws Exception {
		Window.getGLWindow().addMouseListener(listener);
	}

	public static void destroy() {
		Window.getGLWindow().removeMouseListener(listener);
	}

	public static synchronized void poll() {
		dx = movedX;
		dy = movedY;
		dwheel = movedWheel;
		movedX = movedY = movedWheel = 0;
	}
}
