/*
 * Stand-in for the old LWJGL API (org.lwjgl.opengl.Window), which no registry serves: one
 * full-screen JOGL NEWT GLWindow whose GL2 context is current on the thread that created it.
 */
package org.lwjgl.opengl;

import org.lwjgl.Display;

import com.jogamp.nativewindow.WindowClosingProtocol.WindowClosingMode;
import com.jogamp.newt.event.WindowAdapter;
import com.jogamp.newt.event.WindowEvent;
import com.jogamp.newt.opengl.GLWindow;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLProfile;

public final class Window {
	private static GLWindow window = null;
	private static volatile boolean closeRequested = false;

	public static void create(String title, int bpp, int alpha, int depth, int stencil) throws Exception {
		GLCapabilities caps = new GLCapabilities(GLProfile.get(GLProfile.GL2));
		caps.setRedBits(bpp / 3);
		caps.setGreenBits(bpp / 3);
		caps.setBlueBits(bpp / 3);
		caps.setAlphaBits(alpha);
		caps.setDepthBits(depth);
		caps.setStencilBits(stencil);
		window = GLWindow.create(caps);
		window.setTitle(title);
		window.setSize(Display.getWidth(), Display.getHeight());
		window.setFullscreen(true);
		// The game loop asks isCloseRequested() and destroys the window itself.
		window.setDefaultCloseOperation(WindowClosingMode.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowAdapter() {
			public void windowDestroyNotify(WindowEvent e) {
				closeRequested = true;
			}
		});
		closeRequested = false;
		window.setVisible(true);
		if (window.getContext().makeCurrent() == GLContext.CONTEXT_NOT_CURRENT)
			throw new Exception("GL context not made current");
	}

	public static GLWindow getGLWindow() {
		return window;
	}

	public static boolean isCloseRequested() {
		return closeRequested;
	}

	/** Window events come on NEWT's own thread, so there is nothing to pump here. */
	public static void update() {
	}

	/** Shows the frame drawn since the last call. */
	public static void paint() {
		window.swapBuffers();
	}

	public static void destroy() {
		window.getContext().release();
		window.destroy();
		window = null;
	}
}
