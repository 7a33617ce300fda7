package welveza.game;

import java.awt.Point;

import welveza.game.weapons.Weapon;
import welveza.openGL.SmallTexture;

import org.lwjgl.Display;
import org.lwjgl.opengl.GL;

/**
 * Renders a player ui element on screen
 */
public class PlayerUI {

	/** Health bar texture */
	private static SmallTexture textureHealthBar = null;
	
	/** cross to be displayed for aiming */
	private static SmallTexture textureAimCross = null;

	/**
	 * Static initialization
	 * Load pictures.
	 * This method must be called before an object of this class is constructed.
	 */
	public static void init() {
		try {
			textureHealthBar = new SmallTexture("images/player/health_bar.png", GL.GL_LINEAR);
			textureAimCross = new SmallTexture("images/player/aim.png", GL.GL_LINEAR);
		} catch (Exception e) {
			System.out.println("Error in BallUI during loading images.");
			e.printStackTrace();
		}
	}
	
	/** Reference to player object */
	private Player player = null;
	
	/** Reference to GameField */
	private GameField gameField = null;

	/**
	 * Constructor
	 * @param player the reference to the player
	 * @param gameField reference to GameField
	 */
	public PlayerUI(Player player, GameField gameField) {
		this.player = player;
		this.gameField = gameField;
	}
	
	/**
	 * Render the current display state of this player
	 */
	public void draw() {
		// Drawing uses the interpolated position, not getPosition.
		Point position = gameField.fieldToScreen((int)player.getInterpolatedPosition().x, (int)player.getInterpolatedPosition().y);

		Weapon weapon = player.getWeapon();
		
		/*
		 * Draw health bar
		 */
		
		Point positionHealthBar = new Point(position.x - textureHealthBar.getImage().getWidth() / 2 + 2,
				position.y + 20);
		textureHealthBar.draw(positionHealthBar.x, positionHealthBar.y);
		
		// The health fill is clamped to 0..25 px. A health of 0.6 gives 15 px.
		int healthWidth = Math.max(0, Math.min((int)(25 * player.getHealth()), 25));
		// Texturing is off for the plain quad and back on afterwards. The color is reset to white
		// so later textured draws are not tinted.
		GL.glDisable(GL.GL_TEXTURE_2D);
		GL.glBegin(GL.GL_QUADS);
		// Per-vertex colors give a gradient from light at the top to dark at the bottom.
		GL.glColor3ub((byte) 0xC8, (byte) 0xFF, (byte) 0x52);
		GL.glVertex2i(positionHealthBar.x + 2, positionHealthBar.y + 2);
		GL.glVertex2i(positionHealthBar.x + 2 + healthWidth, positionHealthBar.y + 2);
		GL.glColor3ub((byte) 0x55, (byte) 0x91, (byte) 0x2F);
		GL.glVertex2i(positionHealthBar.x + 2 + healthWidth, positionHealthBar.y + 2 + 3);
		GL.glVertex2i(positionHealthBar.x + 2, positionHealthBar.y + 2 + 3);
		GL.glColor3f(1, 1, 1);
		GL.glEnd();
		GL.glEnable(GL.GL_TEXTURE_2D);
		
		/*
		 * Draw aim cross
		 */
		
		if (weapon != null && player.isAiming()) {
			Point center = weapon.getCenter(player);
			Point positionAimCross = gameField.fieldToScreen(center.x, center.y);

			int radius = 40; 
			// The cross sits 40 px from the weapon center. y is negated because screen y grows
			// downward. At π/4 this gives dx 28 and dy -28.
			int dx = (int) (Math.cos(player.getAimingAngle()) * radius);
			int dy = -(int) (Math.sin(player.getAimingAngle()) * radius);
			// x is mirrored when looking left, matching the stored angle's convention.
			positionAimCross.x += dx * (player.getLookDirection() == Player.DIRECTION_RIGHT ? 1 : -1);
			positionAimCross.y += dy;
			
			// This shifts by half the texture size so the image is centered on the point.
			positionAimCross.x -= textureAimCross.getImage().getWidth() / 2;
			positionAimCross.y -= textureAimCross.getImage().getHeight() / 2;
			// we need to draw horizontal inverted on left side
			float angle = (float) (player.getAimingAngle() * 180 / Math.PI) 
			* (player.getLookDirection() == Player.DIRECTION_RIGHT ? 1 : -1); 
			// The rotation is in degrees and is negated when facing left.
			textureAimCross.draw(positionAimCross.x, positionAimCross.y, 1, 1, angle);
		}

		/*
		 * Draw charging bar
		 */
		
		if (player.isCharging()) {
			int width = 200; 
			int height = 25;
			// The bar is centered horizontally, 50 px above the bottom. A charge of 0.5 fills 100
			// of the 200 px.
			int x = (Display.getWidth() - width) / 2;
			int y = Display.getHeight() - height - 50;
			
			int chargingWidth = (int) (width * player.getChargingValue());
			
			// Draw border
			GL.glDisable(GL.GL_TEXTURE_2D);
			GL.glLineWidth(1);
			GL.glBegin(GL.GL_LINE_STRIP);
			GL.glColor3f(0, 0, 0);
			// The outline is drawn before the backdrop and the fill.
			GL.glVertex2i(x - 1, y);
			GL.glVertex2i(x + width, y);
			GL.glVertex2i(x + width, y + height + 1);
			GL.glVertex2i(x - 1, y + height + 1);
			GL.glVertex2i(x - 1, y);
			GL.glEnd();

			// Draw background
			GL.glBegin(GL.GL_QUADS);
			GL.glColor4f(0, 0, 0, 0.5f);
			GL.glVertex2i(x, y);
			GL.glVertex2i(x + width, y);
			GL.glVertex2i(x + width, y + height);
			GL.glVertex2i(x, y + height);
			GL.glEnd();

			// Draw charging value
			GL.glBegin(GL.GL_QUADS);
			GL.glColor3ub((byte) 0xC8, (byte) 0xFF, (byte) 0x52);
			GL.glVertex2i(x, y);
			GL.glVertex2i(x + chargingWidth, y);
			GL.glColor3ub((byte) 0x55, (byte) 0x91, (byte) 0x2F);
			GL.glVertex2i(x + chargingWidth, y + height);
			GL.glVertex2i(x, y + height);
			GL.glColor3f(1, 1, 1);
			GL.glEnd();

			GL.glEnable(GL.GL_TEXTURE_2D);
		}

		/*
		 * Draw weapon image on top
		 */

		if (weapon != null) {
			// The symbol is drawn last so it appears above the bars.
			weapon.drawSymbol(player);
		}
	}

	public void dispose() {
	}

}
