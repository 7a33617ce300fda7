/*
 * Simulates and networks one worm character, a player piece that walks, jumps, takes hits and
 * burns on a collision terrain. Each frame, move() first applies any pending burn damage, then
 * tests the walk and block zone points from WormUI against the terrain, responds to the nearest
 * hit or moves freely, and adds gravity, capping and friction. It finishes by reading the jump and
 * move keys in motionInteraction(). The state byte (idle, snaking, jumping) and lookDirection
 * drive both the physics and the sprite that WormUI picks. sendUpdate and recieveUpdate carry
 * position, motion, state and lookDirection over the network.
 */
package welveza.game;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import welveza.game.util.CollosionEnvironment;
import welveza.game.util.CollosionUtil;
import welveza.util.MathUtil;

import org.lwjgl.input.Keyboard;

public class Worm extends Player
{
	/**
	 * Static, so one id is shared by every Worm instance.
	 */
	private static int classID = 0;
	
	public int getClassID()
	{
		return Worm.classID;
	}
	
	
	public void setClassID(int classID)
	{
		Worm.classID = classID;
	}

	
	
	/**
	 * Must run before any worm is drawn, because WormUI keeps its textures in static fields. The
	 * hologram prototype registered here serves as the factory whose create() builds worms from
	 * stream data.
	 */
	public static void init()
	{
		WormUI.init();
		GameField.registerClass(new Worm(true, null, null));
	}
	
	
	
	
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_SNAKING = 1;
	public static final byte STATE_JUMPUNG = 2;

	
	private WormUI ui = null;
	private byte state = 0;
	private byte lookDirection = 0;
	private Point2D.Float position = null;
	private Point2D.Float motion;
	private int MAX_MOTION = 15;
	private Point2D.Float hitVector = new Point2D.Float();
	/**
	 * Countdown of frames before the next burn is applied. While it is above zero, burnFactor is
	 * not turned into damage.
	 */
	private int framesUnitBurn = 0;

	
	public Worm(boolean isHologram, String name, GameField game)
	{
		super(isHologram, name, game);
		this.position = new Point2D.Float(640, 50);
		this.motion = new Point2D.Float(0, 0);
		this.ui = new WormUI(this, game);
	}
	
	
	public Point2D.Float getPosition()
	{
		return position;
	}
	
	
	public void doAction()
	{
		
	}
	
	
	public void move()
	{
		super.move();
		
		// Burn damage is applied in bursts. For example, a burnFactor of 100 costs 100/50 = 2
		// health, then burnFactor is cleared and 20 frames must pass before another burst.
		if (burnFactor > 0 && framesUnitBurn == 0)
		{
			if (state != STATE_JUMPUNG)
			{
				// A worm that is not already airborne gets a small random hop upward and sideways
				// when it burns.
				motion.y -= Math.random()*3;
				motion.x += (Math.random()-0.5)*1;
				state = STATE_JUMPUNG;
			}
			
			health = Math.max(0, health - burnFactor / 50);
			framesUnitBurn = 20;
			burnFactor = 0;
		}
		
		if (framesUnitBurn > 0)
			framesUnitBurn--;
		
		
		
		CollosionEnvironment collosion = ui.getCollosion();
		
		Point walkZone[] = ui.getZone(WormUI.ZONE_WALK);
		Point[] blockZone = ui.getZone(WormUI.ZONE_BLOCK);

		// Only the first walk-zone point is tested for ground contact. Its offset is subtracted
		// again from any hit so the result is the worm's own position.
		Point2D.Float walkPoint = new Point2D.Float(position.x + walkZone[0].x, position.y + walkZone[0].y);
		hitVector = CollosionUtil.getHitVector(walkPoint.x, walkPoint.y, collosion, gameField);
		float hitStrength = CollosionUtil.getLength(hitVector);
		
		Rectangle2D.Float hitPoint = CollosionUtil.getHitPoint(walkPoint, motion, collosion, gameField);
		if (hitPoint != null)
		{
			hitPoint.x -= walkZone[0].x;
			hitPoint.y -= walkZone[0].y;
		}
		
		// Each block point is tested along the same motion. The hit nearest to the current
		// position wins, so the first contact along the path decides the response.
		for (int blockNr = 0; blockNr < blockZone.length; blockNr++)
		{
			Point zonePoint = blockZone[blockNr];
			Point2D.Float blockPoint = new Point2D.Float(position.x + zonePoint.x, position.y + zonePoint.y);
			
			Rectangle2D.Float blockHitPoint = CollosionUtil.getHitPoint(blockPoint, motion, collosion, gameField);
			if (blockHitPoint != null)
			{
				blockHitPoint.x -= zonePoint.x;
				blockHitPoint.y -= zonePoint.y;
				if (hitPoint == null)
					hitPoint = blockHitPoint;
				else
				{
					float hitDistance = (float)Math.sqrt(Math.pow(position.x - hitPoint.x, 2) + Math.pow(position.y - hitPoint.y, 2)); 
					float blockDistance =  (float)Math.sqrt(Math.pow(position.x - blockHitPoint.x, 2) + Math.pow(position.y - blockHitPoint.y, 2)); 
					if (blockDistance < hitDistance)
						hitPoint = blockHitPoint;
				}
			}
		}
		
		if (hitPoint != null)
		{
			hitVector.x = hitPoint.width;
			hitVector.y = hitPoint.height;
			
			// Slow contact counts as resting. Motion is zeroed except for a tiny upward value, and
			// the state becomes idle instead of bouncing.
			if (Math.abs(motion.x) < 0.3 && Math.abs(motion.y) < 0.5)
			{
				motion.x = 0;
				motion.y = -0.099F;
				state = STATE_IDLE;
			}
			else
			{
				position.x = hitPoint.x;
				position.y = hitPoint.y;
				
			
			
				// Adds the motion's component along the hit normal twice, which reflects the
				// motion off the surface. The result is then damped to a fifth.
				Point2D.Float normal = CollosionUtil.getNormalized(hitVector);
				float hitNormalStrength = Math.abs(CollosionUtil.getScalarProduct(motion, normal));
			
				motion.x += normal.x * hitNormalStrength * 2;
				motion.y += normal.y * hitNormalStrength * 2;
				
				motion.x *= 0.2;
				motion.y *= 0.2;
			}
		}
		else
		{
			hitVector.x = 0;
			hitVector.y = 0;
			
			position.x += motion.x;
			position.y += motion.y;
		}
		
		
		motion.y += GameField.GRAVITY;
		
		// Pushes the worm out of terrain along the hit vector, scaled by 1/sqrt(hitStrength). The
		// push is skipped when the worm is at rest. A tenth of the push is also added to motion,
		// but only until motion reaches that value in that direction.
		if (hitStrength > 1 && (motion.x != 0 || Math.abs(motion.y-0.001) > 0.001))
		{
			float dx = hitVector.x / (float)Math.sqrt(hitStrength);
			float dy = hitVector.y / (float)Math.sqrt(hitStrength);

			position.x += dx;
			position.y += dy;
			
			dx /= 10;
			dy /= 10;
			
			if (dx > 0 && motion.x < dx || dx < 0 && motion.x > dx)
				motion.x += dx;
			if (dy > 0 && motion.y < dy || dy < 0 && motion.y > dy)
				motion.y += dy;
		}
		
		motionNormalization();
		// Air friction is light (0.995). Ground contact, or a jump with vertical contact above
		// 0.5, uses 0.8, so walking stops quickly once the keys are released.
		if (state == STATE_JUMPUNG && !(Math.abs(hitVector.y) > 0.5))
			motion.x *= 0.995;
		else
			motion.x *= 0.8;
		motion.y *= 0.995;
		
		motionInteraction();
	}
	
	
	public void draw()
	{
		ui.draw();
	}
	
	
	public void dispose()
	{
		ui.dispose();
	}
	
	
	private void motionInteraction()
	{
		// Holding left shift allows jumping again while already in the air.
		if (isKeyDown(KEY_MASK_JUMP) && (state != STATE_JUMPUNG || Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)))
		{
			motion.y = -4;
			// The previous sideways speed is clamped and scaled. For example, an average x of 1.0
			// gives 0.6 * 2.5 = 1.5; pressing left then resets it to 0 and subtracts 1, giving -1.
			motion.x = MathUtil.inBounds(-0.6F, getLongAverageMotion().x, 0.6F)*2.5F; // take direction from previous movement
			
			if (isKeyDown(KEY_MASK_MOVE_LEFT))
			{
				if (motion.x > 0)
					motion.x = 0;
				motion.x -= 1;
			}
			if (isKeyDown(KEY_MASK_MOVE_RIGHT))
			{
				if (motion.x < 0)
					motion.x = 0;
				motion.x += 1;
			}
			
			state = STATE_JUMPUNG;
		}
		else
		{
			// Switches to jumping when falling or rising fast without vertical contact. It
			// switches back to snaking once contact returns and vertical speed drops below 1.
			if (state != STATE_JUMPUNG && Math.abs(hitVector.y) < 0.2 && Math.abs(getShortAverageMotion().y) > 1)
				state = STATE_JUMPUNG;
			if (state == STATE_JUMPUNG && Math.abs(hitVector.y) > 0.5 && Math.abs(getShortAverageMotion().y) < 1)
				state = STATE_SNAKING;
			
			// Fast sideways motion, for example from a hit, is not overridden by walking input.
			if (Math.abs(motion.x) > 1.1)
				return;
			
			if (state != STATE_JUMPUNG)
			{
				if (isKeyDown(KEY_MASK_MOVE_LEFT))
				{
					// Walking slows while climbing. An average y of -0.6 gives 0.3/0.6 = 0.5,
					// while level ground or descent gives 0.3/0.3 = 1.
					motion.x = -0.3F / Math.max(0.3F, -getShortAverageMotion().y);
					lookDirection = DIRECTION_LEFT;
					state = STATE_SNAKING;
				}

				if (isKeyDown(KEY_MASK_MOVE_RIGHT))
				{
					motion.x = 0.3F / Math.max(0.3F, -getShortAverageMotion().y);
					lookDirection = DIRECTION_RIGHT;
					state = STATE_SNAKING;
				}
			}
		}
	}
	
	
	private void motionNormalization()
	{
		float speed = (float)Math.sqrt(Math.pow(motion.x, 2) + Math.pow(motion.y, 2));
		// Scales the motion back to length MAX_MOTION and keeps its direction. For example, (24,
		// 18) has speed 30 and becomes (12, 9).
		if (speed > MAX_MOTION)
		{
			motion.x *= MAX_MOTION / speed;
			motion.y *= MAX_MOTION / speed;
		}
	}
	
	
	public Point2D.Float getMotion()
	{
		return motion;
	}
	
	
	/**
	 * Moving sideways overrides the stored look direction. WormUI uses this value as the index for
	 * mirrored zones.
	 */
	public int getDirection()
	{
		if (motion.x < 0)
			return DIRECTION_LEFT;
		else if (motion.x > 0)
			return DIRECTION_RIGHT;
		else
			return lookDirection;
	}

	
	public int getLookDirection()
	{
		return lookDirection;
	}
	
	
	public byte getState()
	{
		return state;
	}
	
	
	public void hit(Point2D.Float motion, float weight)
	{
		this.motion.x += motion.x * weight;
		this.motion.y += motion.y * weight;
		// The damage from one hit is capped at 50. A motion of length 10 with weight 100 costs 10
		// * 100 / 50 = 20.
		health = Math.max(0, health - Math.min(50, CollosionUtil.getLength(motion)*weight / 50));
	}
	
	
	public GameObject create(GameField game, DataInputStream din) throws IOException
	{
		Worm worm = new Worm(true, "", game);
		worm.recieveUpdate(din);
		return worm;
	}


	public void sendUpdate(DataOutputStream dout) throws IOException
	{
		super.sendUpdate(dout);

		dout.writeFloat(position.x);
		dout.writeFloat(position.y);
		dout.writeFloat(motion.x);
		dout.writeFloat(motion.y);
		dout.writeByte(state);
		dout.writeByte(lookDirection);
	}
	
	
	/**
	 * The read order must match sendUpdate exactly: the superclass data, four floats, then two
	 * bytes.
	 */
	public void recieveUpdate(DataInputStream din) throws IOException
	{
		super.recieveUpdate(din);
		
		position.x = din.readFloat();
		position.y = din.readFloat();
		motion.x = din.readFloat();
		motion.y = din.readFloat();
		state = din.readByte();
		lookDirection = din.readByte();
	}
}
