/*
 * Stand-in for the old LWJGL API (org.lwjgl.DisplayMode), which no registry serves: one mode of
 * the monitor, as JOGL's NEWT lists it.
 */
package org.lwjgl;

import com.jogamp.newt.MonitorMode;

public final class DisplayMode {
	public final int width, height, bpp, freq;
	final MonitorMode mode;

	DisplayMode(MonitorMode mode) {
		this.mode = mode;
		width = mode.getRotatedWidth();
		height = mode.getRotatedHeight();
		bpp = mode.getSurfaceSize().getBitsPerPixel();
		freq = (int) mode.getRefreshRate();
	}

	public String toString() {
		return width + " x " + height + " x " + bpp + " @" + freq + "Hz";
	}
}
