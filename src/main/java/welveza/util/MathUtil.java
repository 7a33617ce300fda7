package welveza.util;

public class MathUtil {
	/**
	 * Clamps value to the range min..max.
	 */
	public static float inBounds(float min, float value, float max) {
		return Math.max(min, Math.min(value, max));
	}
}
