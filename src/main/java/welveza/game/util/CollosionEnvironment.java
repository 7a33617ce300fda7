/*
 * Offsets sampled around a position, plus the scale applied to their hit vectors.
 */
package welveza.game.util;

import java.awt.Point;

public class CollosionEnvironment {
	public Point[] neighborhood = null;
	public float normalizationFactor;
}
