/*
 * Detects contact between a round object and the solid dots of the GameField by sampling a ring of
 * integer offsets around its position. createNeighborhood builds that ring and a scale factor once
 * per object. getHitVector sums weights of the solid offsets into a vector pointing away from
 * them, and getHitPoint steps along a motion, calling getHitVector until it finds the point of
 * impact. The other methods are small Point2D.Float helpers, and multiply changes its argument in
 * place.
 */
package welveza.game.util;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import welveza.game.GameField;

public class CollosionUtil {
	/**
	 * Keeps each integer offset whose distance from the origin lies within [minRadius, maxRadis],
	 * scanning a square of half-width (int)(maxRadis+1). For 1 and 2 this gives 12 offsets: four
	 * at distance 1, four diagonals at about 1.41 and four at 2, while (2,1), at about 2.24, is
	 * left out.
	 */
	public static CollosionEnvironment createNeighborhood(float minRadius, float maxRadis) {
		int radius = (int)(maxRadis+1);
		ArrayList neighborsList = new ArrayList();
		for (int y=-radius; y<=radius; ++y)
			for (int x=-radius; x<=radius; ++x) {
				float distance = (float)Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2));
				if (distance < minRadius || distance > maxRadis)
					continue;
				neighborsList.add(new Point(x, y));
			}
		
		CollosionEnvironment collosion = new CollosionEnvironment();
	
		collosion.neighborhood = new Point[neighborsList.size()];
		neighborsList.toArray(collosion.neighborhood);
		
		// The reference vector is what getHitVector would sum if exactly the offsets with y of at
		// least maxRadis-3 were solid. Scaling by its inverse length makes such a contact come out
		// with length 1, while rings up to radius 5 use the fixed factor 2.
		Point2D.Float normalizationVector = new Point2D.Float();
		for (int point_nr=0; point_nr<collosion.neighborhood.length; ++point_nr) {
			Point point = collosion.neighborhood[point_nr];
			if (point.y >= maxRadis-3.0f) {
				if (point.x < 0) normalizationVector.x += -1.0 / (-2 + point.x);
				if (point.x > 0) normalizationVector.x += -1.0 / (+2 + point.x);
				if (point.y < 0) normalizationVector.y += -1.0 / (-2 + point.y);
				if (point.y > 0) normalizationVector.y += -1.0 / (+2 + point.y);
			}			
		}
		collosion.normalizationFactor = maxRadis>5 ? 1.0f / getLength(normalizationVector) : 2.0f;
		
		return collosion;
	}
	
	public static Point2D.Float getHitVector(float x, float y, CollosionEnvironment collosion, GameField gameField) {
		Point2D.Float hitVector = new Point2D.Float();
		for (int point_nr=0; point_nr<collosion.neighborhood.length; ++point_nr) {
			Point point = collosion.neighborhood[point_nr];
			if (gameField.getDot((int)x+point.x, (int)y+point.y) == GameField.DOTMAP_BACKGROUND)
				continue;
			// Each solid offset adds 1/(2+|coordinate|) per axis, signed opposite to the offset,
			// so nearer dots weigh more and the sum points away from the solid side. An offset at
			// x=-1 adds +1/3 to x, one at x=1 adds -1/3, and symmetric dots cancel.
			if (point.x < 0) hitVector.x += -1.0 / (-2 + point.x);
			if (point.x > 0) hitVector.x += -1.0 / (+2 + point.x);
			if (point.y < 0) hitVector.y += -1.0 / (-2 + point.y);
			if (point.y > 0) hitVector.y += -1.0 / (+2 + point.y);
		}
		multiply(hitVector, collosion.normalizationFactor);
		return hitVector;
	}
	
	public static Point2D.Float getAbsoluteHitVector(float x, float y, CollosionEnvironment collosion, GameField gameField) {
		Point2D.Float absoluteHitVector = new Point2D.Float();
		for (int point_nr=0; point_nr<collosion.neighborhood.length; ++point_nr) {
			Point point = collosion.neighborhood[point_nr];
			if (gameField.getDot((int)x+point.x, (int)y+point.y) == GameField.DOTMAP_BACKGROUND)
				continue;
			// Here every weight is positive, so solid dots on opposite sides add up instead of
			// cancelling, and the length measures how much solid surrounds the position.
			if (point.x < 0) absoluteHitVector.x += -1.0 / (-2 + point.x);
			if (point.x > 0) absoluteHitVector.x += +1.0 / (+2 + point.x);
			if (point.y < 0) absoluteHitVector.y += -1.0 / (-2 + point.y);
			if (point.y > 0) absoluteHitVector.y += +1.0 / (+2 + point.y);
		}
		multiply(absoluteHitVector, collosion.normalizationFactor);
		return absoluteHitVector;
	}
	
	/**
	 * Samples distance+1 positions one unit apart along motion and returns the first whose hit
	 * strength exceeds 1.5, has risen since the previous sample, and whose hit vector does not
	 * point along the step. The result holds that position in x and y and the hit vector in width
	 * and height. It returns null when no sample qualifies, as with zero motion, where the single
	 * sample repeats the starting strength.
	 */
	public static Rectangle2D.Float getHitPoint(Point2D.Float point, Point2D.Float motion, CollosionEnvironment collosion, GameField gameField) {
		float hitStrength = 1.5f;
		float lastStrength = getLength(getHitVector(point.x, point.y, collosion, gameField));		
		Point2D.Float position = new Point2D.Float(point.x, point.y);
		
		float distance = getLength(motion);
		
		Point2D.Float stepMotion = (distance!=0) ? 
				new Point2D.Float(motion.x/distance, motion.y/distance) : 
				new Point2D.Float();
		
		Point2D.Float hitVector = null;
		for (int step_nr=0; step_nr<distance+1; ++step_nr) {
			hitVector = getHitVector(position.x, position.y, collosion, gameField);
			float strength = getLength(hitVector);
			if (strength > hitStrength && strength > lastStrength && getScalarProduct(hitVector, stepMotion) <= 0.0f) {
				// The ball was already in contact at the start, so this backs off the one step
				// just taken and the ball stays where it was.
				if (step_nr==1 && lastStrength>hitStrength) {
					position.x -= stepMotion.x;
					position.y -= stepMotion.y;
				}
				return new Rectangle2D.Float(position.x, position.y, hitVector.x, hitVector.y);
			}
			
			position.x += stepMotion.x;
			position.y += stepMotion.y;
			lastStrength = strength;
		}
		
		return null;
	}
	
	public static float getLength(Point2D.Float vector) {
		return (float)vector.distance(0.0, 0.0);
	}
	
	public static Point2D.Float getNormalized(Point2D.Float vector) {
		float length = getLength(vector);
		return (length==0) ?
				new Point2D.Float() :
				new Point2D.Float(vector.x/length, vector.y/length);
	}	
	
	public static float getScalarProduct(Point2D.Float vector1, Point2D.Float vector2) {
		return vector1.x*vector2.x+vector1.y*vector2.y;
	}
	
	public static float getCrossProduct(Point2D.Float vector1, Point2D.Float vector2) {
		return vector1.x*vector2.y - vector1.y*vector2.x;
	}
	
	public static void multiply(Point2D.Float vector, float factor) {
		vector.x *= factor;
		vector.y *= factor;
	}
}
