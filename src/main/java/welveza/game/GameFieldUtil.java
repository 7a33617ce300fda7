package welveza.game;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import welveza.game.util.CollosionUtil;
import welveza.util.MathUtil;

import org.lwjgl.Display;

/**
 * This class contains additional functionality for GameField
 *
 */
public class GameFieldUtil {

	/**
	 * Does an explosion. This method will calculate the form of the explosion and creates
	 * a GameFieldModifier with the calculated form.
	 * @param gameField main GameField
	 * @param x center x coordinate
	 * @param y center y coordinate
	 * @param maxRadius maximum radius
	 * @param maxStrength maximum strength
	 */
	public static void doExplosion(GameField gameField, int x, int y, int maxRadius, float maxStrength) {
		// This polygon will save local explosion data
		Polygon explosionPolygon = new Polygon();

		// calculate number of steps on perimeter corresponding to radius
		int angleSteps = Math.max(8, maxRadius / 2);
		// The ray count grows with the radius but never drops below 8. A radius of 40 gives 20
		// rays, each 2π/20 ≈ 0.314 rad apart.
		float angle = 0;
		float angleIncrement = (float)Math.PI * 2 / angleSteps;

		// Each ray walks at most maxRadius one-pixel steps. Its polygon vertex is wherever the
		// strength ran out, or maxRadius pixels out if it never did.
		for (int i = 0; i < angleSteps; i++) {
			float positionX = x;
			float positionY = y;

			float directionX =  (float)Math.cos(angle);
			float directionY = (float)Math.sin(angle);

			// We start with maximum strength at the center
			float strength = maxStrength;

			// While remaining strength is bigger then zero, continue on the line.
			// Reduce strength based on hardness of the material.
			for (int j = 0; j < maxRadius; j++) {
				// Strength is checked before it is reduced. With maxStrength <= 0, every vertex
				// stays at the center.
				if (strength <= 0) {
					break;
				}

				// Hardness is sampled at the truncated position before stepping, so the center
				// pixel always counts.
				strength -= gameField.getHardness((int)positionX, (int)positionY);
				positionX += directionX;
				positionY += directionY;
			}

			// add point to local polygon
			explosionPolygon.addPoint((int)(positionX - x), (int)(positionY - y));

			angle += angleIncrement;
		}

		// Create GameFieldModifier with explosionPolygon and add this to gameField.
		gameField.addGameObject(new GameFieldModifier(false, gameField, x, y, maxRadius, explosionPolygon));
	}

	/**
	 * One image is shared by all calls. It is cleared at the start of each use. Its 256 px size
	 * keeps the scanned square in range only while maxRadius is at most 126.
	 */
	private static BufferedImage explosionImage = null;
	private static Graphics2D explosionImageGraphics = null;

	static {
		// With a binary image, getRGB returns exactly 0xFF000000 for every unpainted pixel, which
		// the dot scan below relies on.
		explosionImage = new BufferedImage(256, 256, BufferedImage.TYPE_BYTE_BINARY);
		explosionImageGraphics = explosionImage.createGraphics();
	}

	/**
	 * Executes an explosion. This method will do all game logic for an explosion.
	 * - cut the polygon from game field
	 * - displace dots
	 * - advance explosion to game objects
	 * @param gameField main game field
	 * @param x center x coordinate
	 * @param y center y coordinate
	 * @param maxRadius maximum radius
	 * @param explosionPolygon local explosion form
	 */
	protected static void doExplosion(GameField gameField, int x, int y,  int maxRadius, Polygon explosionPolygon) {
		// advance explosion to all game object in hits radius (* 3)
		Point2D.Float explosionCenter = new Point2D.Float(x, y);
		// A maxRadius of 30 gives a hit radius of 90 and a starting strength of 90 / 10 = 9. The
		// division is integer division.
		int hitRadius = maxRadius * 3;

		// get all game objects in range
		ArrayList gameObjects = gameField.getGameObjects(explosionCenter, hitRadius);
		for (Iterator iterator = gameObjects.iterator(); iterator.hasNext();) {
			GameObject gameObject = (GameObject) iterator.next();

			// calculate distance to explosion center and direction
			float distance = (float)explosionCenter.distance(gameObject.getPosition().x, gameObject.getPosition().y);
			Point2D.Float direction = new Point2D.Float(
					(gameObject.getPosition().x - explosionCenter.x) / distance,
					(gameObject.getPosition().y - explosionCenter.y) / distance
			);
			// An object right at the center has no direction away from it; it is thrown straight up.
			if (distance == 0) direction.setLocation(0, -1);

			// We start with maximum strength at the center
			float strength = hitRadius / 10;
			float positionX = explosionCenter.x;
			float positionY = explosionCenter.y;

			// While remaining strength is bigger then zero, continue on the line.
			// Reduce strength based on hardness of the material.
			for (int j = 0; j < distance; j++) {
				if (strength <= 0) {
					break;
				}

				// Through air alone, a strength of 9 lasts 9 / 0.1 = 90 steps. Reach is therefore
				// about hitRadius, rounded down to a multiple of 10.
				strength -= gameField.getHardness((int)positionX, (int)positionY);
				strength -= 0.1; // hardness for air
				positionX += direction.x;
				positionY += direction.y;
			}

			// multiply a constant to vector for movement
			CollosionUtil.multiply(direction, 5);

			// advance the explosion only if its strength reached this object. Limit strength to maximum.
			if (strength > 0) {
				// Objects whose ray used up all its strength get no hit at all. The weight passed
				// on never exceeds 2.
				gameObject.hit(direction, Math.min(strength, 2));
			}
		}

		// move the polygon to center point
		explosionPolygon.translate(x, y);

		// cut the polygon from game field image
		Graphics2D graphics = gameField.getForegroundTexture().getGraphics();
		// Clear makes the filled pixels fully transparent, which carves the shape out of the
		// terrain. The polygon is in field coordinates here, and the refreshed square of side 2 *
		// maxRadius + 2 covers every vertex.
		graphics.setComposite(AlphaComposite.Clear);
		graphics.fillPolygon(explosionPolygon);

		// update image on OpenGL
		gameField.getForegroundTexture().update(
				x - maxRadius - 1,
				y - maxRadius - 1,
				2 * maxRadius + 2,
				2 * maxRadius + 2
		);

		// move the polygon back to origin
		explosionPolygon.translate(-x, -y);

		// displace dots
		int explosionImageWidth = explosionImage.getWidth();
		int explosionImageHeight = explosionImage.getHeight();

		// paint the polygon to the center of the explosion image
		explosionPolygon.translate(explosionImageWidth / 2, explosionImageHeight / 2);
		explosionImageGraphics.setBackground(Color.BLACK);
		// The image is cleared to black first so pixels from the previous explosion are not
		// treated as inside.
		explosionImageGraphics.clearRect(0, 0, explosionImageWidth, explosionImageHeight);
		explosionImageGraphics.setColor(Color.WHITE);
		explosionImageGraphics.fillPolygon(explosionPolygon);

		// later position
		int fieldOffsetX = x - explosionImageWidth / 2;
		// Image pixel (i, j) maps to field dot (i + x - 128, j + y - 128).
		int fieldOffsetY = y - explosionImageHeight / 2;

		// use a square part from center
		int left = explosionImageWidth / 2 - maxRadius - 1;
		// The bounds are inclusive. A maxRadius of 20 scans 107..149, which is 43 pixels per side.
		int right = explosionImageWidth / 2 + maxRadius + 1;
		int top = explosionImageHeight / 2 - maxRadius - 1;
		int bottom = explosionImageHeight / 2 + maxRadius + 1;

		// check every dot, if it should be displaced
		for (int j = top; j <= bottom; j++) {
			for (int i = left; i <= right; i++) {
				// Any non-black pixel lies inside the polygon, so its dot is set to 0.
				if (explosionImage.getRGB(i, j) != 0xFF000000) {
					gameField.setDot(i + fieldOffsetX, j + fieldOffsetY, GameField.DOTMAP_BACKGROUND);
				}
			}
		}

		// convert to screen coordinates
		Point screen = gameField.fieldToScreen(x, y);

		// The size factor is 0 at maxRadius 10 and 1 at 110. The distance factor 200 / sqrt(10 +
		// d²) is about 0.5 at 400 px from the screen center.
		gameField.shake(
				// scale to explosion size
				// maximum shake on BIG
				// no shake on MIN
				MathUtil.inBounds(0, maxRadius / 100f - 0.1f, 1)

				// calculate factor. Strength of shake depends on distance of the explosion to the screen center.
				* MathUtil.inBounds(0,
						200f / (float)Math.sqrt(
								10 // constant value to not explode at zero
								+ Math.pow(screen.x - Display.getWidth() / 2, 2)
								+ Math.pow(screen.y - Display.getHeight() / 2, 2)
								),
						1
				)
		);
	}

}
