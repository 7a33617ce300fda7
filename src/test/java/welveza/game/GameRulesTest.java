/*
 * Tests the game rules on the LunarDig level, using a field that loadLevel builds once after
 * OpenGL, OpenAL and the class setups: hardness, hit vectors and hit points, craters, explosions
 * and flames acting on worms, the game thread stopping, object ids and holograms, weapon reload
 * times and the host's resend of idle objects. Tests that move objects build their own field
 * through wormInTheOpen, with QuietNetwork standing in for the network, so their frames send
 * nothing. The crater test and the id test change the shared field.
 */
package welveza.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import welveza.game.explosion.FlameExplosion;
import welveza.game.util.CollosionEnvironment;
import welveza.game.util.CollosionUtil;
import welveza.game.weapons.AK47;
import welveza.game.weapons.Bullet;
import welveza.game.weapons.DesertEagle;
import welveza.network.UDPNetwork;
import welveza.openAL.OpenALUtils;
import welveza.openAL.OpenALWave;
import welveza.openGL.OpenGLUtils;

/**
 * The game rules, on the shipped level: ground at y 600, bedrock from y 968.
 */
public class GameRulesTest {
	private static GameField gameField;

	/** A network that sends nothing, for fields whose objects are moved. */
	static class QuietNetwork extends UDPNetwork {
		public DataOutputStream getPacketOutputStream() {
			return new DataOutputStream(new ByteArrayOutputStream());
		}
		public int getBytesLeft() {
			return 1400;
		}
		public void sendPacket() {
		}
	}

	/** A new field holding a worm at (300, 400), in the open. */
	private static Worm wormInTheOpen() throws Exception {
		// The last argument is the player id, 1 here. Starting the field and running one doMove
		// puts the worm through a frame. That frame may have moved it, so position and motion are
		// set again below: every caller starts from (300, 400) at rest.
		GameField field = new GameField("levels/LunarDig", new QuietNetwork(), 1);
		Worm worm = new Worm(false, "Worm", field);
		worm.getPosition().setLocation(300, 400);
		field.start(0);
		field.addGameObject(worm);
		Thread.sleep(20);
		field.doMove();
		worm.getPosition().setLocation(300, 400);
		worm.getMotion().setLocation(0, 0);
		return worm;
	}

	/**
	 * OpenALWave.alGenWaves needs OpenAL to be created and gives buffers only to waves registered
	 * by then, so it runs last, after the class setups and the field.
	 */
	@BeforeClass
	public static void loadLevel() throws Exception {
		OpenGLUtils.initFullscreen("WelveZa");
		OpenALUtils.alInit();
		GameFieldModifier.init();
		Bullet.init();
		Worm.init();
		gameField = new GameField("levels/LunarDig", new UDPNetwork(), 1);
		OpenALWave.alGenWaves();
	}

	@Test
	public void hardnessRisesWithTheDotAndIsZeroInTheOpen() {
		// Open air at y 300 gives 0, ground at y 700 gives 2/12 and bedrock at y 990 gives 1. A
		// point left of the level, at x -1, counts as open.
		assertEquals(0, gameField.getHardness(100, 300), 0);
		assertEquals(2 / 12f, gameField.getHardness(100, 700), 1e-6);
		assertEquals(1, gameField.getHardness(100, 990), 0);
		assertEquals(0, gameField.getHardness(-1, 700), 0);
	}

	@Test
	public void hitVectorPointsAwayFromGroundAndHitPointStopsAtTheSurface() {
		// The same neighborhood is used for every query below.
		CollosionEnvironment ring = CollosionUtil.createNeighborhood(9, 11);
		Point2D.Float open = CollosionUtil.getHitVector(100, 300, ring, gameField);
		assertEquals(0, CollosionUtil.getLength(open), 0);
		// Five above the ground line at y 600, the push points up (negative y) with no sideways
		// part.
		Point2D.Float onGround = CollosionUtil.getHitVector(100, 595, ring, gameField);
		assertTrue(onGround.y < -1);
		assertEquals(0, onGround.x, 1e-5);
		// against the left side of the wall at x 900 the push is to the left
		assertTrue(CollosionUtil.getHitVector(893, 540, ring, gameField).x < -0.5);

		// Moving 40 down from y 560 crosses the ground at y 600, so a hit is found between y 580
		// and 600, and its height is negative. The same move upward stays in the open and gives
		// null.
		Rectangle2D.Float hit = CollosionUtil.getHitPoint(new Point2D.Float(100, 560), new Point2D.Float(0, 40), ring, gameField);
		assertNotNull(hit);
		assertTrue(hit.y > 580 && hit.y < 600);
		assertTrue(hit.height < 0);
		assertNull(CollosionUtil.getHitPoint(new Point2D.Float(100, 560), new Point2D.Float(0, -40), ring, gameField));
	}

	@Test
	public void explosionCutsItsPolygonFromTheLevelAndItsDotMap() {
		// A 20 by 20 square around the origin, placed by the modifier at (200, 700). The dots at
		// the center and at (192, 708) lie inside it and become background. The dots at (200, 712)
		// and (188, 700) lie 12 from the center, outside the square, and stay solid. The
		// foreground image loses all alpha at the center and keeps full alpha at y 715.
		Polygon square = new Polygon(new int[] { -10, 10, 10, -10 }, new int[] { -10, -10, 10, 10 }, 4);
		GameFieldModifier modifier = new GameFieldModifier(false, gameField, 200, 700, 12, square);
		assertTrue(modifier.hasAction());
		modifier.doAction();
		assertEquals(GameField.DOTMAP_BACKGROUND, gameField.getDot(200, 700));
		assertEquals(GameField.DOTMAP_BACKGROUND, gameField.getDot(192, 708));
		assertTrue(gameField.getDot(200, 712) != GameField.DOTMAP_BACKGROUND);
		assertTrue(gameField.getDot(188, 700) != GameField.DOTMAP_BACKGROUND);
		assertEquals(0, gameField.getForegroundTexture().getImage().getRGB(200, 700) >>> 24);
		assertEquals(0xFF, gameField.getForegroundTexture().getImage().getRGB(200, 715) >>> 24);
	}

	/** An object right at the center of an explosion is thrown straight up and hurt. */
	@Test
	public void explosionRightAtAnObjectThrowsItUp() throws Exception {
		Worm worm = wormInTheOpen();
		// The explosion sits exactly on the worm, so there is no sideways direction to push along.
		// The test expects a horizontal motion of 0, an upward (negative) vertical motion and
		// health below 1.
		GameFieldUtil.doExplosion(worm.gameField, 300, 400, 10, new Polygon());
		assertEquals(0, worm.getMotion().x, 0);
		assertTrue(worm.getMotion().y < 0);
		assertTrue(worm.getHealth() < 1);
	}

	/** LAN play: the flames of a received flame explosion burn worms where it was sent from. */
	@Test
	public void receivedFlameExplosionBurnsAtItsPosition() throws Exception {
		Worm worm = wormInTheOpen();
		// The stream holds only the two floats that create reads as the position of the flames:
		// 300 and 415, which is 15 below the worm. A single doMove of the flames must raise the
		// worm's burnFactor.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeFloat(300);
		out.writeFloat(415);
		GameObject flames = new FlameExplosion().create(worm.gameField, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(new Point2D.Float(300, 415), flames.getPosition());
		flames.doMove();
		assertTrue(worm.burnFactor > 0);
	}

	/** The game thread ends once interrupted, as WelveZa does when the window is closed. */
	@Test
	public void gameThreadStopsWhenInterrupted() throws Exception {
		// waitUntilReady comes before interrupt, so the interrupt reaches the running loop. The
		// thread is a daemon, so if it fails to stop it can't keep the JVM running.
		GameThread thread = new GameThread(gameField);
		thread.setDaemon(true);
		thread.start();
		thread.waitUntilReady();
		thread.interrupt();
		thread.join(3000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void objectsGetIdsOfTheirPlayerAndHologramsAreMadeFromTheirClassPrototype() throws Exception {
		// The shared field belongs to player 1. These two objects get that player in the top byte
		// and the counts 1 and 2 below it, as in 1 << 24 | 1. The modifier's class id is 1 and a
		// worm's is 3.
		GameFieldModifier first = new GameFieldModifier(false, gameField, 1, 2, 3, new Polygon(new int[] { 4 }, new int[] { 5 }, 1));
		GameFieldModifier second = new GameFieldModifier(false, gameField, 0, 0, 0, new Polygon());
		gameField.addGameObject(first);
		gameField.addGameObject(second);
		assertEquals(1 << 24 | 1, first.objectID);
		assertEquals(1 << 24 | 2, second.objectID);
		assertEquals(1, first.getClassID());
		assertEquals(3, new Worm(false, "", gameField).getClassID());

		// sendUpdate writes the modifier's state. create, called on an object of the same class,
		// reads it back into a new object: a hologram without action, placed at the sent position
		// (1, 2).
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		first.sendUpdate(new DataOutputStream(bytes));
		GameObject hologram = first.create(gameField, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertTrue(hologram.isHologram());
		assertFalse(hologram.hasAction());
		assertEquals(new Point2D.Float(1, 2), hologram.getPosition());
	}

	@Test
	public void weaponsAreReadyOnlyAfterReloadAndCooldown() {
		// A new DesertEagle is not ready after 49 loops and fires after 51. After the shot it is
		// not ready after 29 loops and is ready after 30. The AK47, fired after 50 loops, is not
		// ready after 6 more loops and is ready after the 7th.
		Worm worm = new Worm(false, "Worm", gameField);
		DesertEagle pistol = new DesertEagle(gameField);
		for (int loop = 0; loop < 49; loop++)
			pistol.loop();
		assertFalse(pistol.isReady());
		assertNull(pistol.fireWeapon(worm, gameField));
		for (int loop = 0; loop < 2; loop++)
			pistol.loop();
		assertNotNull(pistol.fireWeapon(worm, gameField));
		for (int loop = 0; loop < 29; loop++)
			pistol.loop();
		assertFalse(pistol.isReady());
		pistol.loop();
		assertTrue(pistol.isReady());

		AK47 rifle = new AK47(gameField);
		for (int loop = 0; loop < 50; loop++)
			rifle.loop();
		rifle.fireWeapon(worm, gameField);
		for (int loop = 0; loop < 6; loop++)
			rifle.loop();
		assertFalse(rifle.isReady());
		rifle.loop();
		assertTrue(rifle.isReady());
	}

	/** LAN play: a host sends an object again once it went 30 frames unsent, though nothing else is sent. */
	@Test
	public void hostResendsAnObjectNotSentFor30Frames() throws Exception {
		// The host keeps each outgoing packet instead of sending it. Arrays.copyOf keeps only the
		// used length of the packet's data.
		final List<byte[]> sent = new ArrayList<byte[]>();
		UDPNetwork host = new UDPNetwork() {
			protected synchronized void sendPacket(DatagramPacket p) {
				sent.add(Arrays.copyOf(p.getData(), p.getLength()));
			}
		};
		host.openGame("resend", 8);
		try {
			GameField field = new GameField("levels/LunarDig", host, 0);
			// With no action, the crater is sent once as a new object and then only when the
			// resend rule picks it up.
			GameFieldModifier crater = new GameFieldModifier(false, field, 200, 700, 0, new Polygon());
			crater.setHasAction(false);
			field.start(0);
			field.addGameObject(crater);
			Thread.sleep(50);
			field.doMove();
			// sent once as a new object, then left alone
			assertEquals(1, sent.size());

			// Restarting at frame 31 puts the crater 31 frames past its first send, over the limit
			// of 30, so the next doMove sends it again.
			field.start(31);
			Thread.sleep(20);
			field.doMove();
			assertEquals(2, sent.size());
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.get(1)));
			// Skips the signature, the type and player bytes and the packet number, the same
			// layout that data() in UDPNetworkTest builds. What follows is the frame number 31,
			// then the crater's class id and object id.
			in.skipBytes(UDPNetwork.SIGNATURE.length() + 2 + 4);
			assertEquals(31, in.readLong());
			assertEquals(crater.getClassID(), in.readInt());
			assertEquals(crater.objectID, in.readInt());
		} finally {
			// Leaving the game in the finally block releases the host's network resources even
			// when an assertion fails.
			host.leaveGame();
		}
	}
}
