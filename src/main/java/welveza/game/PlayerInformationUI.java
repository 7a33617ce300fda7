package welveza.game;

import welveza.openGL.BitmapFont;
import welveza.openGL.SmallTexture;

import org.lwjgl.Display;
import org.lwjgl.opengl.GL;

/**
 * Renders the information of player on the screen
 */
public class PlayerInformationUI {

	/** Bar */
	private static SmallTexture barTexture = null;
	
	/**
	 * Static initialization
	 * Load pictures.
	 * This method must be called before an object of this class is constructed.
	 */
	public static void init() {
		try {
			// bar 
			barTexture = new SmallTexture("images/menu/bar/bar_blue.png", GL.GL_LINEAR);
		} catch (Exception e) {
			// Load errors are only printed, and barTexture then stays null.
			System.out.println("Error in PlayerInformationUI during loading images.");
			e.printStackTrace();
		}
	}

	/** Reference to player object */
	private Player player = null;

	/**
	 * Constructor 
	 * @param player reference to player object
	 */
	public PlayerInformationUI(Player player) {
		this.player = player;
	}

	public void draw(BitmapFont font) {
		// texts
		String stringHealth = "Health";
		String stringEnergy = "Energy";

		// calculate text width
		int stringWidth = Math.max(
				font.getWidth(stringHealth),
				font.getWidth(stringEnergy)
		);
		
		// There are two rows, starting 95 px above the bottom. The second row is one font height
		// lower.
		int y = Display.getHeight() - 95;
		
		font.drawString(stringHealth, 25, y);
		// Health from 0 to 1 becomes a middle section 0 to 100 px long.
		drawBar(35 + stringWidth, y + 5, (int) (player.getHealth() * 100));

		y += font.getHeight();
		
		font.drawString(stringEnergy, 25, y);
		drawBar(35 + stringWidth, y + 5, (int) (player.getEnergy() * 100));
	}
	
	/**
	 * @param x initial x position
	 * @param y initial y position
	 * @param barSize value to display [0 - 100]
	 */
	private void drawBar(int x, int y, int barSize) {
		// The bar has fixed 8 px caps with a stretched middle. A barSize of 60 gives screen x 0,
		// 8, 68, 76.
		int textureWidth = barTexture.getImage().getWidth();

		// width of start or end of bar
		int capWidth = 8;

		int[] textureX = {
				// start of first piece 
				0,
				// end of first piece, start of second
				capWidth,
				// end of second piece, start of third
				textureWidth - capWidth,
				// end of everything
				textureWidth
		};
		
		int[] screenX = {
				// start of first piece
				0,
				// end of first, start of second
				capWidth,
				// end of second, start of third
				capWidth + barSize,
				// end of everything
				2 * capWidth + barSize
		};
		
		barTexture.drawHorizontalQuads(x, y, textureX, screenX);
	}
}
