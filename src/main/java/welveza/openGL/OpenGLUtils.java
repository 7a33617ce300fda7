/*
 * Sets up and tears down the LWJGL window, keyboard, mouse and the GL state for 2D drawing in
 * screen pixels. initFullscreen reads the display size for its projection and viewport, so
 * setDisplayMode has to run first for them to match the chosen mode. Any failure during setup
 * prints the error and ends the process with status 1. destroy releases input and the window, then
 * restores the desktop display mode.
 */
package welveza.openGL;

import org.lwjgl.Display;
import org.lwjgl.DisplayMode;
import org.lwjgl.Sys;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Window;

import static org.lwjgl.opengl.GL.*;
import static org.lwjgl.opengl.GLU.gluOrtho2D;

public class OpenGLUtils {
	public static void initFullscreen(String title) {
		try {
			Window.create(title, 24, 8, 0, 0);
			System.out.println("Created OpenGL.");
		} catch (Exception e) {
			System.err.println("Failed to create OpenGL due to " + e);
			System.exit(1);
		}

		try {
			Keyboard.create();
			Keyboard.enableBuffer();
			Mouse.create();

			// Resets the timer base to zero at startup.
			Sys.setTime(0);
			Sys.setProcessPriority(1);
		} catch (Exception e) {
			System.err.println("Failed to create Keybourd and Mouse due to "
					+ e);
			System.exit(1);
		}

		glEnable(GL_TEXTURE_2D);
		// Fragments with alpha at or below 0.5 are discarded, and the rest are blended by alpha.
		glAlphaFunc(GL_GREATER, 0.5f);
		glEnable(GL_ALPHA_TEST);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		glEnable(GL_BLEND);
		// With depth testing off, draw order alone decides which sprite ends up on top.
		glDisable(GL_DEPTH_TEST);
		// Start Projection mode, matrix...
		glMatrixMode(GL_PROJECTION);
		glLoadIdentity();
		// Bottom is the height and top is 0, so the origin is the top-left corner, y grows
		// downward and one unit equals one pixel.
		gluOrtho2D(0, Display.getWidth(), Display.getHeight(), 0);
		// Restore rendering on model space, matrix...
		glMatrixMode(GL_MODELVIEW);
		glLoadIdentity();
		// Set default viewport, same as the screen resolution
		glViewport(0, 0, Display.getWidth(), Display.getHeight());
	}

	/**
	 * Takes the first listed mode with exactly this size and at least 24 bpp; if none matches, the
	 * current mode stays and nothing is reported.
	 */
	public static void setDisplayMode(int width, int height) {
		// looking for DisplayMode
		DisplayMode displayMode = null;
		DisplayMode[] modes = Display.getAvailableDisplayModes();
		// finds one with the requested size and at least 24 bpp
		for (int mode_nr = 0; mode_nr < modes.length; mode_nr++) {
			DisplayMode mode = modes[mode_nr];
			if (mode.width == width && mode.height == height && mode.bpp >= 24) {
				displayMode = mode;
				break;
			}
		}
		// Set the display mode if a matching one was found
		try {
			if (displayMode != null) {
				System.out.println("Setting up display mode " + displayMode);
				Display.setDisplayMode(displayMode);
			}
		} catch (Exception e) {
			System.err.println("Failed to set dispay mode due to " + e);
			System.exit(1);
		}
	}

	public static void destroy() {
		Keyboard.destroy();
		Mouse.destroy();
		Window.destroy();
		try {
			// Failing to restore the mode is only printed, because the other resources are already
			// released.
			Display.resetDisplayMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isCloseRequested() {
		return Window.isCloseRequested();
	}
}
