/*
 * Plays the LunarDig level on a host's game field with key presses from java.awt.Robot, running
 * the same per-frame loop of polling, moving, drawing and painting that the game runs. It checks
 * walking, jumping, the wall, aiming, weapon slots and what each weapon's shot does to the level
 * and to the worm. startGame creates OpenGL and OpenAL, runs every class setup, builds the field,
 * then creates textures and waves, adds one worm with key focus and fills weapon slots 0 to 3 and
 * 8. Each test continues from wherever the one before left the worm. Because tests run in name
 * order, test1WallStopsTheWorm runs before test1WormStands..., and test5 runs before test6.
 */
package welveza.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Window;

import welveza.game.explosion.Explosion;
import welveza.game.explosion.FlameExplosion;
import welveza.game.weapons.AK47;
import welveza.game.weapons.Ball;
import welveza.game.weapons.Bullet;
import welveza.game.weapons.DesertEagle;
import welveza.game.weapons.Grenade;
import welveza.game.weapons.Rocket;
import welveza.game.weapons.RocketLauncher;
import welveza.game.weapons.WeaponViewer;
import welveza.network.UDPNetwork;
import welveza.openAL.OpenALUtils;
import welveza.openAL.OpenALWave;
import welveza.openGL.OpenGLTextureInternal;
import welveza.openGL.OpenGLUtils;

/**
 * Plays the shipped level with real key events on a host's game field, set up as WelveZa does.
 * The tests run in the order of their names, on one field.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	private static UDPNetwork network;
	private static GameField gameField;
	private static Worm worm;
	private static WeaponViewer weaponViewer;
	private static Robot robot;

	@BeforeClass
	public static void startGame() throws Exception {
		// The game is opened before the field is built. Player id 0 is the id the host field in
		// GameRulesTest also uses.
		network = new UDPNetwork();
		network.openGame("Test game", 8);
		OpenGLUtils.initFullscreen("WelveZa");
		OpenALUtils.alInit();
		GameFieldModifier.init();
		DesertEagle.init();
		AK47.init();
		RocketLauncher.init();
		Ball.init();
		Grenade.init();
		Explosion.init();
		FlameExplosion.init();
		Bullet.init();
		Rocket.init();
		Player.init();
		Worm.init();
		gameField = new GameField("levels/LunarDig", network, 0);
		// Textures and waves are created after every setup call and after the field, so whatever
		// those registered gets its GL name and AL buffer.
		OpenGLTextureInternal.glGenTextures();
		OpenALWave.alGenWaves();
		worm = new Worm(false, "Worm", gameField);
		worm.setKeyFocus(true);
		gameField.addGameObject(worm);
		weaponViewer = new WeaponViewer(worm);
		weaponViewer.setWeapon(0, new DesertEagle(gameField));
		weaponViewer.setWeapon(1, new AK47(gameField));
		weaponViewer.setWeapon(2, new Grenade(gameField));
		weaponViewer.setWeapon(3, new RocketLauncher(gameField));
		// Slots 0 to 3 answer to keys 1 to 4 and slot 8 to key 9. Slots 4 to 7 stay empty, which
		// test3 relies on.
		weaponViewer.setWeapon(8, new Ball(gameField));
		gameField.start(0);
		robot = new Robot();
		// The mouse is centered first, and two seconds of play let the worm settle before the
		// first test checks that it stands on ground.
		robot.mouseMove(512, 384);
		play(2);
	}

	@AfterClass
	public static void stopGame() {
		OpenGLUtils.destroy();
		OpenALUtils.alExit();
		network.leaveGame();
	}

	/** Runs the game loop of WelveZa for the given time; drawing sets the positions weapons fire from. */
	private static void play(double seconds) {
		// The loop is timed by the wall clock with a 5 ms pause per frame, so the number of frames
		// in a given time depends on the machine.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			Mouse.poll();
			Keyboard.poll();
			gameField.doMove();
			gameField.drawObjects();
			weaponViewer.move();
			Window.update();
			Window.paint();
			try { Thread.sleep(5); } catch (InterruptedException e) { }
		}
	}

	/**
	 * Presses every key, plays while they are held, releases them in the same order, then plays
	 * 0.1 s more so the field sees the release before the caller checks its state.
	 */
	private static void hold(double seconds, int... keys) {
		for (int key : keys)
			robot.keyPress(key);
		play(seconds);
		for (int key : keys)
			robot.keyRelease(key);
		play(0.1);
	}

	private static int openDots(Point2D.Float center, int radius) {
		// Counts background dots in the square of side 2 * radius + 1 around center, so a rise in
		// the count measures how much was dug out. Radius 40, for example, checks 81 × 81 = 6561
		// dots.
		int open = 0;
		for (int y = (int) center.y - radius; y <= center.y + radius; y++)
			for (int x = (int) center.x - radius; x <= center.x + radius; x++)
				if (gameField.getDot(x, y) == GameField.DOTMAP_BACKGROUND)
					open++;
		return open;
	}

	private static GameObject find(Class type) {
		// Searches the objects within distance 3000 of (800, 500). It returns the first object
		// whose class is exactly the given one, not a subclass, or null if there is none.
		ArrayList objects = gameField.getGameObjects(new Point2D.Float(800, 500), 3000);
		for (int i = 0; i < objects.size(); i++)
			if (objects.get(i).getClass() == type)
				return (GameObject) objects.get(i);
		return null;
	}

	@Test
	public void test1WormStandsWalksJumpsAndJumpsAgainOnlyWithShift() {
		// getPosition gives the worm's own point, which GameRulesTest moves with setLocation, so
		// this variable follows the worm through the test.
		Point2D.Float position = worm.getPosition();
		float groundY = position.y;
		assertEquals(GameField.DOTMAP_BACKGROUND, gameField.getDot((int) position.x, (int) position.y));
		// The worm stands in open air with solid ground 35 below its position, the same offset
		// test4 uses for its feet.
		assertTrue(gameField.getDot((int) position.x, (int) position.y + 35) != GameField.DOTMAP_BACKGROUND);
		play(0.5);
		assertEquals(groundY, position.y, 1);

		float x = position.x;
		hold(1, KeyEvent.VK_LEFT);
		assertTrue(position.x < x - 30);
		assertEquals(0, worm.getLookDirection());
		x = position.x;
		hold(1, KeyEvent.VK_RIGHT);
		assertTrue(position.x > x + 30);
		assertEquals(1, worm.getLookDirection());
		play(1);

		hold(0.1, KeyEvent.VK_ENTER);
		assertTrue(position.y < groundY - 10);
		assertTrue(worm.getMotion().y < 0);
		play(0.3);
		float falling = worm.getMotion().y;
		// Without Shift, a second Enter in the air doesn't lift the worm: its downward motion
		// keeps growing. With Shift, the worm jumps again, upward faster than 2.
		hold(0.1, KeyEvent.VK_ENTER);
		assertTrue(worm.getMotion().y > falling);
		hold(0.1, KeyEvent.VK_SHIFT, KeyEvent.VK_ENTER);
		assertTrue(worm.getMotion().y < -2);
		play(3);
		assertEquals(groundY, position.y, 1);
	}

	@Test
	public void test1WallStopsTheWorm() {
		// Eight seconds of walking right must end against the wall, between x 860 and 900. Four
		// seconds back to the left bring the worm away from it for the later tests.
		hold(8, KeyEvent.VK_RIGHT);
		assertTrue(worm.getPosition().x < 900);
		assertTrue(worm.getPosition().x > 860);
		hold(4, KeyEvent.VK_LEFT);
	}

	@Test
	public void test2AimTurnsWithinAQuarterCircle() {
		// Up turns the aim past 0.3 radians in half a second and stops at exactly PI/2. Four
		// seconds of Down stop it at exactly -PI/2.
		hold(0.5, KeyEvent.VK_UP);
		float angle = worm.getAimingAngle();
		assertTrue(angle > 0.3);
		hold(1.5, KeyEvent.VK_UP);
		assertEquals(Math.PI / 2, worm.getAimingAngle(), 1e-6);
		hold(4, KeyEvent.VK_DOWN);
		assertEquals(-Math.PI / 2, worm.getAimingAngle(), 1e-6);
	}

	@Test
	public void test3WeaponKeysChooseSlotsAndAnEmptySlotKeepsTheWeapon() {
		hold(0.1, KeyEvent.VK_2);
		assertTrue(worm.getWeapon() instanceof AK47);
		// Key 5 chooses an empty slot, so the AK47 chosen with key 2 stays the weapon.
		hold(0.1, KeyEvent.VK_5);
		assertTrue(worm.getWeapon() instanceof AK47);
		hold(0.1, KeyEvent.VK_9);
		assertEquals(Ball.class, worm.getWeapon().getClass());
		hold(0.1, KeyEvent.VK_3);
		assertEquals(Grenade.class, worm.getWeapon().getClass());
		hold(0.1, KeyEvent.VK_4);
		assertEquals(RocketLauncher.class, worm.getWeapon().getClass());
		hold(0.1, KeyEvent.VK_1);
		assertEquals(DesertEagle.class, worm.getWeapon().getClass());
	}

	@Test
	public void test4DesertEagleAndAK47ShotsCutCratersAndHurtTheWorm() {
		// The aim goes straight down before the pistol fires. One second later, more than 100
		// extra dots within 40 of the feet must be open and health must have dropped. The AK47,
		// held for half a second, needs only 20 more open dots.
		hold(4, KeyEvent.VK_DOWN);
		hold(0.1, KeyEvent.VK_1);
		Point2D.Float feet = new Point2D.Float(worm.getPosition().x, worm.getPosition().y + 35);
		int open = openDots(feet, 40);
		float health = worm.getHealth();
		hold(0.1, KeyEvent.VK_SPACE);
		play(1);
		assertTrue(openDots(feet, 40) > open + 100);
		assertTrue(worm.getHealth() < health);
		play(3);

		hold(0.1, KeyEvent.VK_2);
		feet = new Point2D.Float(worm.getPosition().x, worm.getPosition().y + 35);
		open = openDots(feet, 40);
		hold(0.5, KeyEvent.VK_SPACE);
		play(1);
		assertTrue(openDots(feet, 40) > open + 20);
		play(3);
	}

	@Test
	public void test6GrenadeChargesAndExplodesWithFlamesAfterItsFuse() {
		hold(0.1, KeyEvent.VK_3);
		hold(4, KeyEvent.VK_UP);
		// The aim goes fully up and then 0.8 s down to set the throw angle. Holding Space charges
		// the grenade, and releasing it throws.
		hold(0.8, KeyEvent.VK_DOWN);
		robot.keyPress(KeyEvent.VK_SPACE);
		play(0.2);
		assertTrue(worm.isCharging());
		assertTrue(worm.getChargingValue() > 0);
		robot.keyRelease(KeyEvent.VK_SPACE);
		play(0.1);
		assertFalse(worm.isCharging());
		Grenade grenade = (Grenade) find(Grenade.class);
		assertNotNull(grenade);
		// After four seconds the grenade still exists. Its position is copied then, and 1.5 s
		// later it must be gone, leaving an Explosion, a FlameExplosion and over 1000 newly open
		// dots within 45 of that point.
		play(4);
		assertNotNull(find(Grenade.class));
		Point2D.Float at = new Point2D.Float(grenade.getPosition().x, grenade.getPosition().y);
		int open = openDots(at, 45);
		play(1.5);
		assertNull(find(Grenade.class));
		assertNotNull(find(Explosion.class));
		assertNotNull(find(FlameExplosion.class));
		assertTrue(openDots(at, 45) > open + 1000);
		play(6);
	}

	@Test
	public void test5RocketFliesAndExplodesOnImpact() {
		hold(0.1, KeyEvent.VK_4);
		hold(4, KeyEvent.VK_UP);
		hold(0.6, KeyEvent.VK_DOWN);
		hold(0.3, KeyEvent.VK_SPACE);
		Rocket rocket = (Rocket) find(Rocket.class);
		assertNotNull(rocket);
		// at is the rocket's own position object, not a copy, so it follows the rocket until the
		// rocket is removed. The crater is checked where the rocket was last.
		Point2D.Float at = rocket.getPosition();
		play(3);
		assertNull(find(Rocket.class));
		assertTrue(openDots(at, 25) > 500);
	}

	@Test
	public void test7BallBouncesAndComesToRest() {
		hold(0.1, KeyEvent.VK_9);
		hold(4, KeyEvent.VK_UP);
		hold(1, KeyEvent.VK_DOWN);
		// After 8 s of bouncing, the ball must move less than 0.5 in the next half second and lie
		// in an open dot.
		hold(0.2, KeyEvent.VK_SPACE);
		Ball ball = (Ball) find(Ball.class);
		assertNotNull(ball);
		play(8);
		Point2D.Float rest = new Point2D.Float(ball.getPosition().x, ball.getPosition().y);
		play(0.5);
		assertEquals(rest.x, ball.getPosition().x, 0.5);
		assertEquals(rest.y, ball.getPosition().y, 0.5);
		assertEquals(GameField.DOTMAP_BACKGROUND, gameField.getDot((int) rest.x, (int) rest.y));
	}
}
