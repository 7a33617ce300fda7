/*
 * Ball is both a throwable weapon and the bouncing object it throws. As a weapon, fireWeapon
 * starts a 60-loop cooldown that loop counts down, and returns a new non-hologram Ball. As an
 * object, move runs one physics tick with the collision ring from its BallUI: a resting check,
 * impact and reflection, gravity, a push out of solid ground, friction and a speed cap. sendUpdate
 * and recieveUpdate carry the state in matching order, and create rebuilds a copy from a stream.
 */
package welveza.game.weapons;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import welveza.game.GameField;
import welveza.game.GameMovingObject;
import welveza.game.GameObject;
import welveza.game.Player;
import welveza.game.util.CollosionEnvironment;
import welveza.game.util.CollosionUtil;

public class Ball extends GameMovingObject implements Weapon {
	
	/**
	 * This field is static and shared by all Ball instances; Bullet declares its own, so the two
	 * classes keep separate ids.
	 */
	private static int classID = 0;
	public int getClassID() { return classID; }
	public void setClassID(int classID) { this.classID = classID; }
	
	public static void init() {
		BallUI.init();
		GameField.registerClass(new Ball(true, null, null, null));
	}
	
	
	
	protected GameField gameField = null;
	private BallUI ui = null;
	
	
	protected Point2D.Float position = null;
	protected Point2D.Float motion = null;
	protected float angle = 0.0f;
	protected float rotation = 0.0f;
	protected float absobtion = 0.8f;
	private int MAX_MOTION = 15;
	private Point2D.Float hitVector = new Point2D.Float();
	
	protected long startTime = 0;
	
	
	public Ball(boolean isHologram, GameField gameField, Point2D.Float position, Point2D.Float motion) {
		super(isHologram);
		
		this.gameField = gameField;
		this.position = position;
		this.motion = motion;
		
		this.ui = new BallUI(this, gameField);
		
		startTime = System.currentTimeMillis();
	}
	
	public void setUI(BallUI ui) {
		this.ui = ui;
	}
	
	public BallUI getUI() {
		return ui;
	}
	
	
	public Point2D.Float getPosition() {
		return position;
	}
	
	public void doAction() {
		
	}
	
	public void move() {
		CollosionEnvironment collosion = ui.getCollosion();
				
		hitVector = CollosionUtil.getHitVector(position.x, position.y, collosion, gameField);
		
		float hitStrength = CollosionUtil.getLength(hitVector);
		// kept for the push out of the ground below, as hitVector is overwritten on the way
		Point2D.Float groundVector = new Point2D.Float(hitVector.x, hitVector.y);
		float averageMotion = CollosionUtil.getLength(getLongAverageMotion());
		float absoluteAverageMotion = CollosionUtil.getLength(getAbsoluteLongAverageMotion());
		
		// Resting case: the ball is in contact, barely moving on average, and older than one
		// second, so a fresh throw is not damped. If it is slower still, the tick ends before any
		// movement, so the ball stays put.
		if (hitStrength > 0.5 && absoluteAverageMotion < 0.5 && System.currentTimeMillis()-startTime>1000) {
			motion.x *= 0.8;
			motion.y *= 0.8;
			
			rotation *= 0.95;
			
			if (absoluteAverageMotion < 0.3 && averageMotion < 0.05)
				return;
		}
		
		Rectangle2D.Float hitPoint = CollosionUtil.getHitPoint(position, motion, collosion, gameField);
		
		if (hitPoint != null) {
			hitVector.x = hitPoint.width;
			hitVector.y = hitPoint.height;
			position.x = hitPoint.x;
			position.y = hitPoint.y;
			
			// getHitPoint only reports hits whose vector opposes the motion, so motion·normal is
			// at most 0. Adding the normal times its absolute value therefore leaves only the
			// tangential part, and the cross product of that part with the normal turns sliding
			// into spin.
			Point2D.Float normal = CollosionUtil.getNormalized(hitVector);
			float hitNormalStrength = Math.abs(CollosionUtil.getScalarProduct(motion, normal));
			Point2D.Float parallelMotion = new Point2D.Float(motion.x+normal.x*hitNormalStrength, motion.y+normal.y*hitNormalStrength);
			rotation += CollosionUtil.getCrossProduct(parallelMotion, normal)/90.0f;
			
			// Adding twice the normal part reflects the motion, and absorption then keeps 80% of
			// it: motion (0,5) against normal (0,-1) has a normal part of 5, becomes (0,-5) after
			// reflection and (0,-4) after absorption.
			motion.x += 2*normal.x*hitNormalStrength;
			motion.y += 2*normal.y*hitNormalStrength;
			motion.x *= absobtion;
			motion.y *= absobtion;
			
			ui.hitOnGround(absoluteAverageMotion);
		}
		else {
			hitVector.x = 0;
			hitVector.y = 0;
			
			position.x += motion.x;
			position.y += motion.y;
		}
		
		motion.y += GameField.GRAVITY;
		
		// Deep contact pushes the ball one unit along the ground direction, or 1/20 of a unit when
		// it is nearly still. The motion is nudged by a fifth of that only while its component on
		// that axis has not reached the nudge, so repeated ticks do not pile up speed.
		if (hitStrength > 1.0f) {
			float dx = groundVector.x/hitStrength;
			float dy = groundVector.y/hitStrength;
			
			if (averageMotion < 0.05) {
				dx /= 20;
				dy /= 20;
			}
			
			position.x += dx;
			position.y += dy;
			
			dx/=5;
			dy/=5;
			if ((dx>0 && motion.x<dx) || (dx<0 && motion.x>dx))
				motion.x += dx;
			if ((dy>0 && motion.y<dy) || (dy<0 && motion.y>dy))
				motion.y += dy;
		}
		
		motion.x *= 0.995;
		motion.y *= 0.995;
		
		// Wrapping once per tick keeps the angle in [0, 2π] as long as one tick's rotation stays
		// below 2π.
		angle += rotation;
		if (angle < 0)
			angle += 2*Math.PI;
		if (angle > 2*Math.PI)
			angle -= 2*Math.PI;
		rotation *= 0.995;
		
		motionNormalization();
	}
	
	public void draw() {
		ui.draw();
	}
	
	public void drawSymbol(Player player) {
		ui.drawSymbol(player);
	}
	
	public void dispose() {
		ui.dispose();
	}
	
	
	public float getAngle() {
		return angle;
	}
	
	public float getMotionAngle() {
		// y is negated so that a negative y motion gives a positive angle, matching the -sin used
		// in fireWeapon.
		return (float)Math.atan2(-motion.y, motion.x);
	}
	
	/**
	 * Scales the motion down to length MAX_MOTION and keeps its direction, so (20,0) becomes
	 * (15,0).
	 */
	private void motionNormalization() {
		float speed = (float)Math.sqrt(Math.pow(motion.x, 2)+Math.pow(motion.y, 2));
		if (speed > MAX_MOTION) {
			motion.x *= MAX_MOTION / speed;
			motion.y *= MAX_MOTION / speed;
		}
	}
	
	
	public Point2D.Float getMotion() {
		return motion;
	}
	
	public void setMotion(Point2D.Float motion) {
		this.motion = motion;
	}
	

	
	
	private int loopsTillReady = 0;
	
	
	public Ball(GameField gameField) {
		this(true, gameField, new Point2D.Float(), new Point2D.Float());
	}
	
	
	protected float getShootAngle(Player player) {
		// Jitters the aim by less than 1/60 radian either way.
		return player.getAimingAngle() + (((float)Math.random()-0.5f)/30);
	}
	
	public GameObject fireWeapon(Player player, GameField gameField) {
		if (!isReady())
			return null;
		
		loopsTillReady = 60;
		
		float speed = player.getChargingValue() * 15;
		float angle = getShootAngle(player);
		// The horizontal part is mirrored for a player looking left, and -sin makes a positive aim
		// angle move toward negative y.
		float dx = (float)Math.cos(angle) * (player.getLookDirection()==Player.DIRECTION_RIGHT ? 1 : -1);
		float dy = (float)-Math.sin(angle);
		
		Point2D.Float position = new Point2D.Float(getCenter(player).x, getCenter(player).y);
		position.x += dx*10;
		position.y += dy*10;
		
		Point2D.Float motion = new Point2D.Float(dx*speed, dy*speed);
		
		return new Ball(false, gameField, position, motion);
	}
	
	public Point getCenter(Player player) {
		return new Point((int)player.getInterpolatedPosition().x, (int)player.getInterpolatedPosition().y);
	}
	
	public boolean needAiming() {
		return true;
	}
	
	public boolean needsCharging() {
		return true;
	}
	
	public void loop() {
		if (loopsTillReady > 0)
			--loopsTillReady;
	}
	
	public boolean isReady() {
		return loopsTillReady == 0;
	}
	
	public float getReloadProcess() {
		return 1.0f;
	}
	
	public GameObject create(GameField gameField, DataInputStream in) throws IOException {
		// Fresh vectors are needed because recieveUpdate writes into the existing position and
		// motion objects.
		Ball ball = new Ball(true, gameField, new Point2D.Float(), new Point2D.Float());
		ball.recieveUpdate(in);
		return ball;
	}
	
	/**
	 * Writes six floats after the superclass fields. recieveUpdate must read them in this order,
	 * and Bullet appends its damageRadius after them.
	 */
	public void sendUpdate(DataOutputStream out) throws IOException {
		super.sendUpdate(out);
		
		out.writeFloat(position.x);
		out.writeFloat(position.y);
		out.writeFloat(motion.x);
		out.writeFloat(motion.y);
		out.writeFloat(angle);
		out.writeFloat(rotation);
	}
	
	public void recieveUpdate(DataInputStream in) throws IOException {
		super.recieveUpdate(in);
		
		position.x = in.readFloat();
		position.y = in.readFloat();
		motion.x = in.readFloat();
		motion.y = in.readFloat();
		angle = in.readFloat();
		rotation = in.readFloat();
	}
}
