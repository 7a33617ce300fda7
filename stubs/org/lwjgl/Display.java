/*
 * Stand-in for the old LWJGL API (org.lwjgl.Display), which no registry serves: the primary
 * monitor's modes, handed on to JOGL's NEWT.
 */
package org.lwjgl;

import java.util.List;

import com.jogamp.newt.MonitorDevice;
import com.jogamp.newt.MonitorMode;
import com.jogamp.newt.NewtFactory;
import com.jogamp.newt.Screen;

public final class Display {
	private static Screen screen = null;

	private static synchronized MonitorDevice monitor() {
		if (screen == null) {
			screen = NewtFactory.createScreen(NewtFactory.createDisplay(null), 0);
			screen.addReference();
		}
		return screen.getPrimaryMonitor();
	}

	public static int getWidth() {
		return monitor().getCurrentMode().getRotatedWidth();
	}

	public static int getHeight() {
		return monitor().getCurrentMode().getRotatedHeight();
	}

	public static DisplayMode[] getAvailableDisplayModes() {
		List<MonitorMode> modes = monitor().getSupportedModes();
		DisplayMode[] result = new DisplayMode[modes.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = new DisplayMode(modes.get(i));
		return result;
	}

	public static void setDisplayMode(DisplayMode mode) throws Exception {
		if (!monitor().setCurrentMode(mode.mode))
			throw new Exception("Display mode " + mode + " not set");
	}

	public static void resetDisplayMode() throws Exception {
		MonitorDevice monitor = monitor();
		if (monitor.isModeChangedByUs() && !monitor.setCurrentMode(monitor.getOriginalMode()))
			throw new Exception("Desktop display mode not restored");
	}
}
