/*
 * A Ball that flies without bouncing and explodes. move steps along its motion with the small
 * collision ring from BulletUI. A non-hologram bullet that hits solid ground, or outlives lifeTime
 * seconds, explodes at that spot through GameFieldUtil.doExplosion, and doAction removes it from
 * the field. The damage radius travels after the Ball state in updates.
 */
package welveza.game.weapons;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import welveza.game.GameField;
import welveza.game.GameFieldUtil;
import welveza.game.GameObject;
import welveza.game.util.CollosionEnvironment;
import welveza.game.util.CollosionUtil;

public class Bullet extends Ball {

	private static int classID = 0;
	public int getClassID() { return classID; }
	public void setClassID(int classID) { this.classID = classID; }
	
	public static void init() {
		BulletUI.init();
		GameField.registerClass(new Bullet(true, null, null, null));
	}
	
	
	
	protected long startTime = 0;
	protected float lifeTime = 5;
	protected int damageRadius = 5;
	
	

	public Bullet(boolean isHologram, GameField gameField, Point2D.Float position, Point2D.Float motion) {
		this(isHologram, gameField, position, motion, 5);
	}
	
	public Bullet(boolean isHologram, GameField gameField, Point2D.Float position, Point2D.Float motion,
			int damageRadius) {
		super(isHologram, gameField, position, motion);
		
		this.damageRadius = damageRadius;
		
		setUI(new BulletUI(this, gameField));
		
		startTime = System.currentTimeMillis();
	}
	

	public void setLifeTime(float seconds) {
		lifeTime = seconds;
	}
	
	public void doAction() {
		gameField.removeGameObject(this);
		getUI().hitOnGround(2);
	}
	
	public void move() {
		CollosionEnvironment collosion = getUI().getCollosion();
		
		Rectangle2D.Float hitPoint = CollosionUtil.getHitPoint(position, motion, collosion, gameField);
		
		// Only non-hologram bullets detonate; holograms just keep moving.
		if (!isHologram && (hitPoint != null || (System.currentTimeMillis()-startTime)>lifeTime*1000)) {
			if (hitPoint != null) {
				position.x = hitPoint.x;
				position.y = hitPoint.y;
			}
			
			// The explosion strength is damageRadius/5 in integer division, with a floor of 1: a
			// radius of 5 or 3 gives 1, and a radius of 12 gives 2.
			hasAction = true;
			GameFieldUtil.doExplosion(gameField, (int)position.x, (int)position.y, 
					damageRadius, Math.max(1,damageRadius/5));
		}
		else {
			position.x += motion.x;
			position.y += motion.y;
		}
		
		// Gravity here is a fixed 0.05 per tick, and the angle then follows the flight direction.
		motion.y += 0.05f;
		
		angle = getMotionAngle();
	}
	

	public GameObject create(GameField gameField, DataInputStream in) throws IOException {
		Bullet bullet = new Bullet(true, gameField, new Point2D.Float(), new Point2D.Float());
		bullet.recieveUpdate(in);
		return bullet;
	}
	
	public void sendUpdate(DataOutputStream out) throws IOException {
		super.sendUpdate(out);
		
		out.writeInt(damageRadius);
	}
	
	/**
	 * Reads the int that sendUpdate appends after the Ball fields.
	 */
	public void recieveUpdate(DataInputStream in) throws IOException {
		super.recieveUpdate(in);
		
		damageRadius = in.readInt();
	}
}
