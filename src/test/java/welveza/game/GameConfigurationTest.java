/*
 * Checks the key bindings kept by GameConfiguration: the default keys of two actions, a save and
 * load that must give back every action's key, the mapping between action ids and names in both
 * directions, and that an unknown name throws a RuntimeException.
 */
package welveza.game;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

public class GameConfigurationTest {
	@Test
	public void defaultBindingsAreLoadedAndSavedBindingsReadBack() {
		assertEquals(Keyboard.getKeyIndex("RETURN"), GameConfiguration.getKey(GameConfiguration.ACTION_JUMP));
		assertEquals(Keyboard.getKeyIndex("9"), GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_9));
		int[] keys = new int[GameConfiguration.ACTIONS_COUNT];
		for (int action = 0; action < keys.length; action++)
			keys[action] = GameConfiguration.getKey(action);
		// saveTo and loadFrom are given only the file's name, while the finally block deletes it
		// by its path under config, so no test file is left behind even when loading fails.
		File saved = new File("config/saved.test.config");
		try {
			GameConfiguration.saveTo(saved.getName());
			// Loading a missing file between the save and the load back must leave nothing that
			// the saved file doesn't restore: the loop below compares every action's key with the
			// copy taken before.
			GameConfiguration.loadFrom("missing.config");
			GameConfiguration.loadFrom(saved.getName());
		} finally {
			saved.delete();
		}
		for (int action = 0; action < keys.length; action++)
			assertEquals(keys[action], GameConfiguration.getKey(action));
	}

	@Test
	public void actionNamesAndIdsMapBothWays() {
		for (int action = 0; action < GameConfiguration.ACTIONS_COUNT; action++)
			assertEquals(action, GameConfiguration.getActionID(GameConfiguration.getActionName(action)));
		assertEquals(GameConfiguration.ACTION_FIRE, GameConfiguration.getActionID("ACTION_FIRE"));
	}

	@Test(expected = RuntimeException.class)
	public void unknownActionNameThrows() {
		GameConfiguration.getActionID("ACTION_DANCE");
	}
}
