/*
 * Extends DesertEagle with a shot spread that grows under rapid fire: each shot raises a spread
 * value and every loop lets it decay.
 */
package welveza.game.weapons;

import java.awt.Point;

import welveza.game.GameField;
import welveza.game.GameObject;
import welveza.game.Player;
import welveza.openGL.SmallTexture;

import org.lwjgl.opengl.GL;

public class AK47 extends DesertEagle {
	private static SmallTexture weaponTexture = null;
	
	public static void init() {
		try {
			weaponTexture = new SmallTexture("images/weapons/ak47/ak47.png", GL.GL_LINEAR);
		}
		catch (Exception e) {
			System.out.println("Error in AK47 during loading images.");
			e.printStackTrace();
		}
	}

	
	private float accuracy = 0.0f;
	
	
	
	public AK47(GameField gameField) {
		super(gameField);
		
		relativeWeaponCenter = new Point(26,16);
		relativeWeaponCenterPosition = new Point(24,22);
		gripBarrelDistance = -3;
		damageRadius = 5;
	}
	
	public SmallTexture getTexture() {
		return weaponTexture;
	}
	
	/**
	 * Adds a random offset of up to ±0.05 times the spread value, in radians: ±0.005 at the floor
	 * of 0.1 and ±0.065 at the cap of 1.3.
	 */
	protected float getShootAngle(Player player) {
		return player.getAimingAngle() + ((float)Math.random()-0.5f)/10*accuracy;
	}
	
	public void loop() {
		super.loop();
		// At 0.025 per loop, the value takes 48 loops to fall from 1.3 to 0.1.
		accuracy = Math.max(accuracy - 0.025f, 0.1f);
	}
	
	public GameObject fireWeapon(Player player, GameField gameField) {
		GameObject bullet = super.fireWeapon(player, gameField);
		// This is set after the parent call, so this cooldown replaces any that the parent
		// assigns.
		loopsTillReady = 7;
		accuracy = Math.min(accuracy + 0.5f, 1.3f);
		return bullet;
	}
}
