/*
 * Stand-in for the old LWJGL API (org.lwjgl.input.Keyboard), which no registry serves: key states
 * from the key events of the game window (org.lwjgl.opengl.Window), handed on to JOGL's NEWT. A
 * key index is NEWT's virtual key code.
 */
package org.lwjgl.input;

import java.util.HashMap;

import org.lwjgl.opengl.Window;

import com.jogamp.newt.event.KeyAdapter;
import com.jogamp.newt.event.KeyEvent;

public final class Keyboard {
	public static final int KEY_LSHIFT = KeyEvent.VK_SHIFT;

	private static final HashMap<String, Integer> nameToKey = new HashMap<>();
	private static final HashMap<Integer, String> keyToName = new HashMap<>();
	static {
		for (char c = '0'; c <= '9'; c++)
			name(String.valueOf(c), c);
		for (char c = 'A'; c <= 'Z'; c++)
			name(String.valueOf(c), c);
		name("LSHIFT", KEY_LSHIFT);
		name("LCONTROL", KeyEvent.VK_CONTROL);
		name("SPACE", KeyEvent.VK_SPACE);
		name("RETURN", KeyEvent.VK_ENTER);
		name("TAB", KeyEvent.VK_TAB);
		name("ESCAPE", KeyEvent.VK_ESCAPE);
		name("LEFT", KeyEvent.VK_LEFT);
		name("RIGHT", KeyEvent.VK_RIGHT);
		name("UP", KeyEvent.VK_UP);
		name("DOWN", KeyEvent.VK_DOWN);
	}

	private static void name(String name, int key) {
		nameToKey.put(name, key);
		keyToName.put(key, name);
	}

	private static final boolean[] down = new boolean[0x10000];

	private static final KeyAdapter listener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			down[e.getKeyCode() & 0xFFFF] = true;
		}

		public void keyReleased(KeyEvent e) {
			if (!e.isAutoRepeat())
				down[e.getKeyCode() & 0xFFFF] = false;
		}
	};

	/** Listens to the window made by Window.create(). */
	public static void create() throws Exception {
		Window.getGLWindow().addKeyListener(listener);
	}

	public static void destroy() {
		Window.getGLWindow().removeKeyListener(listener);
	}

	/** Key states arrive as events, so they are kept up to date without buffering. */
	public static void enableBuffer() {
	}

	public static void poll() {
	}

	public static boolean isKeyDown(int key) {
		return down[key & 0xFFFF];
	}

	/** 0 for an unknown name. */
	public static int getKeyIndex(String name) {
		Integer key = nameToKey.get(name);
		return key == null ? 0 : key;
	}

	/** null for an unknown index. */
	public static String getKeyName(int key) {
		return keyToName.get(key);
	}
}
