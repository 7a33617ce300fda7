package welveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.lwjgl.opengl.Window;

import com.jogamp.newt.event.WindowEvent;

public class WelveZaTest {
	private static final int SKY = 0x203050, GROUND = 0x8B5A2B;

	/** The back of the level is stored compressed, so its colours may be off by a little. */
	private static void assertColor(int expected, int rgb) {
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(expected >> shift & 0xFF, rgb >> shift & 0xFF, 4);
	}

	/** The host's game screen shows the level, the worm, the HUD and the weapon panel. */
	@Test
	public void hostShowsTheGameScreenUntilItsWindowIsClosed() throws Exception {
		Thread game = new Thread(() -> WelveZa.main(new String[] { "host" }));
		game.start();
		for (int i = 0; i < 200 && (Window.getGLWindow() == null || !Window.getGLWindow().isVisible()); i++)
			Thread.sleep(50);
		Thread.sleep(3000);
		BufferedImage screen = new Robot().createScreenCapture(new java.awt.Rectangle(0, 0, 1024, 768));
		assertColor(SKY, screen.getRGB(10, 10));
		assertColor(GROUND, screen.getRGB(300, 600));
		// the worm, scrolled to the middle of the screen, and the weapon panel
		int worm = 0;
		for (int y = 300; y < 500; y++)
			if ((screen.getRGB(512, y) & 0xFFFFFF) == 0xE08080)
				worm++;
		assertTrue(worm > 20);
		assertColor(0x606060, screen.getRGB(1024 - 110, 768 - 30));
		// the Health label and its bar, drawn half transparent over the ground
		assertColor(0xC5AC95, screen.getRGB(28, 676));
		assertColor(0x5D5D95, screen.getRGB(100, 683));
		// the Energy bar below it, full as the worm's energy
		assertColor(0x5D5D95, screen.getRGB(180, 692));

		Window.getGLWindow().sendWindowEvent(WindowEvent.EVENT_WINDOW_DESTROY_NOTIFY);
		game.join(10000);
		assertFalse(game.isAlive());
	}

	private static Process onLan(String machine, File output, String... arguments) throws Exception {
		String[] command = new String[7 + arguments.length];
		String[] start = { "bash", "stubs/lan.sh", machine, System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "welveza.WelveZa" };
		System.arraycopy(start, 0, command, 0, 7);
		System.arraycopy(arguments, 0, command, 7, arguments.length);
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
	}

	private static String waitFor(File output, String text) throws Exception {
		for (int i = 0; i < 400 && !Files.readString(output.toPath()).contains(text); i++)
			Thread.sleep(50);
		return Files.readString(output.toPath());
	}

	/** Joining a game on the LAN, or saying that there is none; playing on both screens. */
	@Test
	public void joinerFindsTheHostAndTheirObjectsAndCratersCross() throws Exception {
		assumeTrue("needs root and iproute2", new ProcessBuilder("bash", "stubs/lan.sh", "a", "true").start().waitFor() == 0);
		File hostOut = File.createTempFile("host", ".out"), joinerOut = File.createTempFile("joiner", ".out");
		Process joiner = onLan("b", joinerOut);
		assertEquals(255, joiner.waitFor());
		assertTrue(Files.readString(joinerOut.toPath()).contains("Error: no games found.\n"));

		Process host = onLan("a", hostOut, "host");
		try {
			waitFor(hostOut, "Created OpenGL.");
			joiner = onLan("b", joinerOut);
			String joined = waitFor(joinerOut, "Created OpenGL.");
			assertTrue(joined, joined.contains("Game: Worms LAN party! on port 8001, players: 1 / 8\n"));
			assertTrue(joined, joined.contains("Game joined with id = 1 !\n"));
			// the joiner's worm (class 8) appears on the host
			assertTrue(waitFor(hostOut, "ClassID: 8\n").contains("ClassID: 8\n"));
			// the joiner's window is on top: a shot straight down makes a crater (class 1) there
			Thread.sleep(3000);
			Robot robot = new Robot();
			robot.mouseMove(512, 384);
			robot.keyPress(KeyEvent.VK_DOWN);
			Thread.sleep(2000);
			robot.keyRelease(KeyEvent.VK_DOWN);
			robot.keyPress(KeyEvent.VK_SPACE);
			Thread.sleep(200);
			robot.keyRelease(KeyEvent.VK_SPACE);
			assertTrue(waitFor(hostOut, "ClassID: 1\n").contains("ClassID: 1\n"));
		} finally {
			host.destroy();
			joiner.destroy();
			host.waitFor();
			joiner.waitFor();
		}
	}
}
