/*
 * Draws a Ball, plays its hit sound and holds the CollosionEnvironment that the Ball's move uses.
 * The texture and sound are static and loaded once by init. Each instance owns an OpenALSource,
 * which dispose releases, and a ring built at construction with radius 15 to 18 by default.
 * Subclasses pass their own radii and override getTexture and getSoundHit.
 */
package welveza.game.weapons;

import java.awt.Point;

import welveza.game.GameField;
import welveza.game.Player;
import welveza.game.util.CollosionEnvironment;
import welveza.game.util.CollosionUtil;
import welveza.openAL.OpenALSource;
import welveza.openAL.OpenALWave;
import welveza.openGL.SmallTexture;
import welveza.util.MathUtil;

import org.lwjgl.openal.AL;
import org.lwjgl.opengl.GL;

public class BallUI  {	
	private static SmallTexture texture = null;
	private static OpenALWave soundHit = null;
	
	/**
	 * A failed load is only printed, and the texture stays null.
	 */
	public static void init() {
		try {
			texture = new SmallTexture("images/weapons/ball/ball.png", GL.GL_LINEAR);
		}
		catch (Exception e) {
			System.out.println("Error in BallUI during loading images.");
			e.printStackTrace();
		}
		
		try {
			soundHit = null;
		}
		catch (Exception e) {
			System.out.println("Error in BallUI during loading sound.");
			e.printStackTrace();
		}
	}
	
	
	
	private Ball ball = null;
	private GameField gameField = null;
	private CollosionEnvironment collosion = null;
	
	protected OpenALSource soundSource = new OpenALSource();
	
	protected float alpha = 0.5f;
	
	public BallUI(Ball ball, GameField gameField) {
		this(ball, gameField, 15.0f, 18.0f);
	}
	
	protected BallUI(Ball ball, GameField gameField, float collosionMinRadius, float collosionMaxRadius) {
		this.ball = ball;
		this.gameField = gameField;
		
		collosion = CollosionUtil.createNeighborhood(collosionMinRadius, collosionMaxRadius);
	}
	
	
	public SmallTexture getTexture() {
		return texture;
	}
	
	public OpenALWave getSoundHit() {
		return soundHit;
	}
	
	public CollosionEnvironment getCollosion() {
		return collosion;
	}
	
	
	public void draw() {
		draw((int)ball.getInterpolatedPosition().x, (int)ball.getInterpolatedPosition().y,
				1, 1, ball.getAngle());
	}
	
	public void drawSymbol(Player player) {
		int x = (int)player.getInterpolatedPosition().x +
				0 * (player.getLookDirection()==Player.DIRECTION_RIGHT ? 1 : -1);
		int y = (int)player.getInterpolatedPosition().y + 8;
		
		// The symbol is drawn at half size, offset by 8 in y from the player's position.
		draw(x, y, 0.5f, 0.5f, 0);
	}
	
	/**
	 * Subtracts half the texture size so that x,y is the image center and converts the angle from
	 * radians to degrees. It then resets the color to opaque white so later drawing is not left at
	 * alpha 0.5. getTexture can be overridden, so bullets are drawn with BulletUI's texture.
	 */
	private void draw(int x, int y, float scaleHorizontal, float scaleVertical, float angle) {
		GL.glColor4f(1.0f,1.0f,1.0f,alpha);
		
		int width = getTexture().getImage().getWidth();
		int height = getTexture().getImage().getHeight();
		Point screen = gameField.fieldToScreen(x - width/2, y - height/2);
		getTexture().draw(screen.x, screen.y, scaleHorizontal, scaleVertical,
				(float)(angle*180/Math.PI));
		
		GL.glColor4f(1.0f,1.0f,1.0f,1.0f);
	}
	
	public void dispose() {
		soundSource.dispose();
	}
	
	
	/**
	 * Does nothing while getSoundHit returns null. Otherwise it restarts the sound at the ball
	 * with a gain of hitStrength/6 passed through MathUtil.inBounds with 0 and 1, so a strength of
	 * 3 asks for 0.5.
	 */
	public void hitOnGround(float hitStrength) {
		if (getSoundHit() != null && soundSource.bind()) {
			if (soundSource.getPropi(AL.AL_SOURCE_STATE) == AL.AL_PLAYING)
				soundSource.stop();
			soundSource.setPos(ball.getPosition().x, ball.getPosition().y, 0);
			soundSource.setPropf(AL.AL_GAIN, MathUtil.inBounds(0,hitStrength/6,1));
			soundSource.play(getSoundHit());
		}
	}
}
