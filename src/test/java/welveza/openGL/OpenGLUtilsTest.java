/*
 * Switches to full screen and checks that requesting the monitor's own size keeps that size, that
 * a size no mode offers changes nothing, and that destroy leaves the desktop size.
 */
package welveza.openGL;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.lwjgl.Display;

public class OpenGLUtilsTest {
	@Test
	public void displayModeOfTheScreensSizeIsKeptAndAnUnknownSizeChangesNothing() {
		int width = Display.getWidth(), height = Display.getHeight();
		OpenGLUtils.initFullscreen("WelveZa");
		OpenGLUtils.setDisplayMode(width, height);
		assertEquals(width, Display.getWidth());
		// 333 x 222 is used as a size that the monitor is taken not to list.
		OpenGLUtils.setDisplayMode(333, 222);
		assertEquals(width, Display.getWidth());
		assertEquals(height, Display.getHeight());
		OpenGLUtils.destroy();
		assertEquals(width, Display.getWidth());
		assertEquals(height, Display.getHeight());
	}
}
