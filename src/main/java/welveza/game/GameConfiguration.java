/*
 * Holds the key binding for each of the 16 game actions. Action IDs map to fixed names, and those
 * names are the property keys used to read and write key names in files under config/. At class
 * initialisation three steps run in textual order: the name table is built and checked, the key
 * array is allocated, and default.config is loaded, so loadFrom finds both tables ready. Keys are
 * stored as LWJGL Keyboard key codes and are turned into key names or back only when saving or
 * loading.
 */
package welveza.game;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.lwjgl.input.Keyboard;

public class GameConfiguration {
	// every game action the user binds a key to;
	// the keys are read from the configuration file
	public static final int ACTIONS_COUNT = 16;
	// move left
	public static int ACTION_MOVE_LEFT = 0;
	// move right
	public static int ACTION_MOVE_RIGHT = 1;
	// jump
	public static int ACTION_JUMP = 2;
	// fire current weapon
	public static int ACTION_FIRE = 3;
	// aim current weapon up
	public static int ACTION_AIM_UP = 4;
	// aim current weapon down
	public static int ACTION_AIM_DOWN = 5;
	// reload current weapon
	public static int ACTION_RELOAD = 6;
	// Weapon Viewer actions
	public static int ACTION_WEAPON_1 = 7;
	public static int ACTION_WEAPON_2 = 8;
	public static int ACTION_WEAPON_3 = 9;
	public static int ACTION_WEAPON_4 = 10;
	public static int ACTION_WEAPON_5 = 11;
	public static int ACTION_WEAPON_6 = 12;
	public static int ACTION_WEAPON_7 = 13;
	public static int ACTION_WEAPON_8 = 14;
	public static int ACTION_WEAPON_9 = 15;

	/**
	 * Maps each action ID to the name used as its property key; getActionID searches it the other
	 * way.
	 */
	private static HashMap action2string = new HashMap();
	static {
		action2string.put(new Integer(ACTION_MOVE_LEFT), "ACTION_MOVE_LEFT");
		action2string.put(new Integer(ACTION_MOVE_RIGHT), "ACTION_MOVE_RIGHT");
		action2string.put(new Integer(ACTION_JUMP), "ACTION_JUMP");
		action2string.put(new Integer(ACTION_FIRE), "ACTION_FIRE");
		action2string.put(new Integer(ACTION_AIM_UP), "ACTION_AIM_UP");
		action2string.put(new Integer(ACTION_AIM_DOWN), "ACTION_AIM_DOWN");
		action2string.put(new Integer(ACTION_RELOAD), "ACTION_RELOAD");
		action2string.put(new Integer(ACTION_WEAPON_1), "ACTION_WEAPON_1");
		action2string.put(new Integer(ACTION_WEAPON_2), "ACTION_WEAPON_2");
		action2string.put(new Integer(ACTION_WEAPON_3), "ACTION_WEAPON_3");
		action2string.put(new Integer(ACTION_WEAPON_4), "ACTION_WEAPON_4");
		action2string.put(new Integer(ACTION_WEAPON_5), "ACTION_WEAPON_5");
		action2string.put(new Integer(ACTION_WEAPON_6), "ACTION_WEAPON_6");
		action2string.put(new Integer(ACTION_WEAPON_7), "ACTION_WEAPON_7");
		action2string.put(new Integer(ACTION_WEAPON_8), "ACTION_WEAPON_8");
		action2string.put(new Integer(ACTION_WEAPON_9), "ACTION_WEAPON_9");
		// Duplicate action IDs would collapse entries: if two constants were both 3, the map would
		// hold 15 entries and this message would print.
		if (action2string.size() != ACTIONS_COUNT)
			System.out.println("Error in GameConfiguration: missing action string.");
	}

	/**
	 * Indexed by action ID; an entry not set by a loaded file stays 0.
	 */
	private static int[] action2key = new int[ACTIONS_COUNT];

	public static String getActionName(int action) {
		return (String) action2string.get(new Integer(action));
	}
	/**
	 * Linear scan over all entries; an unknown name throws instead of returning a default.
	 */
	public static int getActionID(String name) {
		Iterator keysIterator = action2string.keySet().iterator();
		while (keysIterator.hasNext()) {
			Integer actionID = (Integer) keysIterator.next();
			String entryString = (String) action2string.get(actionID);
			if (entryString.equals(name))
				return actionID.intValue();
		}
		throw new RuntimeException("Error in GameConfiguration.getActionID(): no such action name.");
	}

	/**
	 * An action ID outside 0 to 15 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getKey(int action) {
		return action2key[action];
	}

	/**
	 * Reads config/ plus fileName as properties. For example, the line ACTION_JUMP=SPACE gives
	 * getActionName(2) = ACTION_JUMP, so Keyboard.getKeyIndex("SPACE") is stored in slot 2. If the
	 * file cannot be read, every binding stays unchanged.
	 */
	public static void loadFrom(String fileName) {
		Properties properties = new Properties();
		try {
			InputStream in = new FileInputStream("config/" + fileName);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			System.out.println("Error in GameConfiguration.loadFrom(): could not load from file config/" + fileName);
			return;
		}

		for (int actionID = 0; actionID < ACTIONS_COUNT; actionID++) {
			String keyName = (String) properties.get(getActionName(actionID));
			if (keyName == null) continue; // keep the current key for this action
			action2key[actionID] = Keyboard.getKeyIndex(keyName);
		}
	}

	/**
	 * Writes all 16 bindings as key names under their action names, the same form loadFrom reads;
	 * a write failure is only printed.
	 */
	public static void saveTo(String fileName) {
		Properties properties = new Properties();
		for (int actionID = 0; actionID < ACTIONS_COUNT; actionID++) {
			properties.put(getActionName(actionID), Keyboard.getKeyName(getKey(actionID)));
		}
		try {
			OutputStream out = new FileOutputStream("config/" + fileName);
			properties.store(out, "GameConfiguration");
			out.close();
		} catch (IOException e) {
			System.out.println("Error in GameConfiguration.saveTo(): could not write to file config/" + fileName);
			return;
		}
	}

	static {
		// Must stay after the action2key declaration: static initialisers run in textual order,
		// and loading any earlier would find the array still null.
		loadFrom("default.config");
	}
}
