/*
 * Starts the game: it either hosts a network game or searches for one and joins it, then sets up
 * OpenGL, OpenAL and the game and weapon classes, builds the level, the local worm and its
 * weapons, and runs the render loop until the window is asked to close. Network results arrive
 * through the UDPNetworkListener callbacks, which only fill the gameInfo and networkID fields. The
 * constructor reads those fields after fixed one-second waits. Each frame the main thread polls
 * input, tells the GameThread to move, draws the terrain, waits for the game thread and then draws
 * objects and overlays.
 */
package welveza;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketException;

import welveza.game.GameField;
import welveza.game.GameFieldModifier;
import welveza.game.GameThread;
import welveza.game.Player;
import welveza.game.PlayerInformationUI;
import welveza.game.Worm;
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
import welveza.network.GameInfo;
import welveza.network.UDPNetwork;
import welveza.network.UDPNetworkListener;
import welveza.openAL.OpenALListener;
import welveza.openAL.OpenALUtils;
import welveza.openAL.OpenALWave;
import welveza.openGL.BitmapFont;
import welveza.openGL.OpenGLTextureInternal;
import welveza.openGL.OpenGLUtils;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.Window;

/**
 * Acts as its own network listener until a game is joined, using the callbacks only to hand
 * results back to the constructor.
 */
public class WelveZa implements UDPNetworkListener {
	private BitmapFont font = null;
	/**
	 * Set by foundGame; if several games answer during the wait, the last one reported is the one
	 * joined.
	 */
	private GameInfo gameInfo = null;
	private GameField gameField = null;
	private UDPNetwork network = null;
	/**
	 * Zero means no ID has been received yet; the constructor treats that as a failure only for a
	 * client.
	 */
	private int networkID = 0;
	private Player player = null;
	private PlayerInformationUI playerInformationUI = null;
	private WeaponViewer weaponViewer = null;
	
	/**
	 * A first argument equal to "host", ignoring case, makes this instance the host; no argument
	 * or any other word makes it a client.
	 */
	public static void main(String[] arguments) {
		// arguments: host
		new WelveZa(arguments.length > 0 && arguments[0].equalsIgnoreCase("host"));
    }

	public WelveZa(boolean isHost) {
		// connect to or host network game
		if (isHost) {
			network = new UDPNetwork();
			network.addUDPNetworkListener(this);
			try {
				network.openGame("Worms LAN party!", 8);
			} catch (SocketException e) {
				System.out.println("Error opening game : " + e.getMessage());
				System.exit(-1);
			}
		} else {
			network = new UDPNetwork();
			network.addUDPNetworkListener(this);
			network.lookForGames();
			// wait a second to detect games
			try { Thread.sleep(1000); } catch (InterruptedException e) { }
			// foundGame must be called during the one-second sleep; if no call arrives in that
			// time, no game is known and the process exits.
			if (gameInfo == null) {
				System.out.println("Error: no games found.");
				System.exit(-1);
			}
			System.out.println("Game: " + gameInfo);
			try {
				network.joinGame(gameInfo);
			} catch (IOException e) {
				// A failed join is only printed here; the networkID check after the next wait is
				// what stops the client, because gameJoined never set the ID.
				System.out.println("Error joining the game: " + e.getMessage());
			}
		}
		try { Thread.sleep(1000); } catch (InterruptedException e) { }
		if (networkID == 0 && !isHost) {
			System.out.println("Error connecting to game.");
			System.exit(-1);
		}

		// initialize all needed stuff
		OpenGLUtils.initFullscreen("WelveZa");
		OpenALUtils.alInit();
		// Each class's static init runs after the OpenGL and OpenAL setup above and before any
		// instance is created below.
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
		PlayerInformationUI.init();
		WeaponViewer.init();

		try {
			// create the stuff that needs OpenGL context to exist
			font = new BitmapFont("images/fonts/font.dat");
			gameField = new GameField("levels/LunarDig", network, networkID);
		} catch (Exception e) {
			System.out.println("Failed starting game due to ");
			e.printStackTrace();
			System.exit(-1);
		}

		// initialize OpenGLTexture and OpenALWave static stuff
		OpenGLTextureInternal.glGenTextures();
		OpenALWave.alGenWaves();
		
		try {
			// initialize new player
			player = new Worm(false, "Worm", gameField);
			player.setKeyFocus(true);
			// The worm is registered with the field before the information UI and weapon viewer
			// are built around the same object.
			gameField.addGameObject(player);
			playerInformationUI = new PlayerInformationUI(player);

			// initialize player's weapons
			weaponViewer = new WeaponViewer(player);
			weaponViewer.setWeapon(0, new DesertEagle(gameField));
			weaponViewer.setWeapon(1, new AK47(gameField));
			weaponViewer.setWeapon(2, new Grenade(gameField));
			weaponViewer.setWeapon(3, new RocketLauncher(gameField));
			// Slots 4 to 7 are left empty; the ball goes in slot 8.
			weaponViewer.setWeapon(8, new Ball(gameField));
		} catch (Exception e) {
			System.out.println("Failed starting game due to ");
			e.printStackTrace();
			System.exit(-1);
		}

		GameThread gameThread = new GameThread(gameField);
		// As a daemon it cannot keep the JVM alive by itself; it is also interrupted once the loop
		// ends.
		gameThread.setDaemon(true);
		// make game object get the first doMove()
		gameField.start(0);
		gameThread.start();

		// loop until a close is requested
		while (!OpenGLUtils.isCloseRequested()) {
			// check input devices
			Mouse.poll();
			Keyboard.poll();

			// move the game
			gameThread.doMove();

			renderGameField();
			// renderGameField runs before this wait and overlaps the move step; objects are drawn
			// only after waitUntilReady returns.
			gameThread.waitUntilReady();
			renderObjects();

			Window.update();
			Window.paint();
		}

		// Ends the game thread first, then releases OpenGL and OpenAL.
		gameThread.interrupt();
		OpenGLUtils.destroy();
		OpenALUtils.alExit();
	}

	/**
	 * Scrolls toward the worm's position, then draws the back layer with blending and alpha test
	 * off and the front layer with alpha test on. It leaves blending enabled and alpha test off
	 * for renderObjects.
	 */
	private void renderGameField() {
		gameField.scrollTo(player.getPosition().x, player.getPosition().y);
		gameField.doScroll();
	
		GL.glDisable(GL.GL_BLEND);
		GL.glDisable(GL.GL_ALPHA_TEST);
			gameField.drawBack();
		GL.glEnable(GL.GL_ALPHA_TEST);
	
		gameField.drawFront();
		GL.glDisable(GL.GL_ALPHA_TEST);
		GL.glEnable(GL.GL_BLEND);
	}
	
	/**
	 * Draws the objects, then the half-transparent player information, then the weapon viewer, and
	 * finally moves the sound listener to the worm.
	 */
	private void renderObjects() {
		// draw the game objects
		gameField.drawObjects();

		// draw game information on map
		GL.glColor4f(1, 1, 1, 0.5f);
		playerInformationUI.draw(font);
		// Restores opaque white so later drawing is not faded.
		GL.glColor4f(1, 1, 1, 1);

		weaponViewer.move();
		weaponViewer.draw();

		// set the listener position at player position
		OpenALListener.setPos(player.getPosition().x, player.getPosition().y, 100);
	}

	/**
	 * Removing the listener means later network events no longer reach this object once the ID is
	 * stored.
	 */
	public void gameJoined(int networkID) {
		System.out.println("Game joined with id = " + networkID + " !");
		this.networkID = networkID;
		network.removeUDPNetworkListener(this);
	}
	public void receivePacket(DataInputStream in) {
	}
	/**
	 * Overwrites any earlier result.
	 */
	public void foundGame(GameInfo info) {
		gameInfo = info;
	}
}
