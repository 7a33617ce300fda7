/*
 * Pairs a SmallTexture with a fixed source rectangle so that this region can be drawn alone,
 * pivoting about the region's own centre.
 */
package welveza.openGL;

import java.awt.Rectangle;

public class SmallTexturePart {
	public SmallTexture smallTexture = null;
	public Rectangle part = null;

	public SmallTexturePart(SmallTexture smallTexture, int x, int y, int width,
			int height) {
		this.smallTexture = smallTexture;
		part = new Rectangle(x, y, width, height);
	}

	public void draw(int x, int y, float scaleHorizontal, float scaleVertical,
			float angle) {
		smallTexture.draw(x, y, part, scaleHorizontal, scaleVertical, angle);
	}
}
