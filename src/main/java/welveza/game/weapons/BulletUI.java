/*
 * A BallUI for bullets, with its own texture and a collision ring of radius 1 to 2, which gives 12
 * offsets and the fixed factor 2. It plays a firing sound when the UI is built and has no hit
 * sound.
 */
package welveza.game.weapons;

import welveza.game.GameField;
import welveza.openAL.OpenALWave;
import welveza.openGL.SmallTexture;

import org.lwjgl.openal.AL;
import org.lwjgl.opengl.GL;

public class BulletUI extends BallUI {
	private static SmallTexture texture = null;
	private static OpenALWave soundFire = null;
	
	public static void init() {
		try {
			texture = new SmallTexture("images/weapons/deserteagle/bullet.png", GL.GL_LINEAR);
		}
		catch (Exception e) {
			System.out.println("Error in GrenadeUI during loading images.");
			e.printStackTrace();
		}
		
		try {
			soundFire = OpenALWave.create("sounds/MachineGunFire.wav");
		}
		catch (Exception e) {
			System.out.println("Error in GrenadeUI during loading sound.");
			e.printStackTrace();
		}
	}
	
	
	
	private Bullet bullet = null;
	
	public BulletUI(Bullet bullet, GameField gameField) {
		super(bullet, gameField, 1.0f, 2.0f);
		
		this.bullet = bullet;
		
		// The prototype made in Bullet.init has a null position, so registering it plays no sound.
		if (bullet.getPosition() != null && soundSource.bind()) {
			if (soundSource.getPropi(AL.AL_SOURCE_STATE) == AL.AL_PLAYING)
				soundSource.stop();
			
			soundSource.setPos(bullet.getPosition().x, bullet.getPosition().y, 0);
			soundSource.setPropf(AL.AL_GAIN, 1);
			soundSource.play(soundFire);
		}
	}
	
	
	public SmallTexture getTexture() {
		return texture;
	}
	
	/**
	 * Returning null here makes hitOnGround play nothing, so a bullet's impact is silent.
	 */
	public OpenALWave getSoundHit() {
		return null;
	}
	
}
