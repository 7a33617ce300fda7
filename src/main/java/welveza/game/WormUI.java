/*
 * Supplies a worm's sprite frames and its collision zone points. Both are read from image files:
 * animation frames load as numbered textures, and zone points come from pixel values in a zone
 * image. Points are stored relative to the image center in both a plain and a horizontally
 * mirrored copy. getZone() returns the copy that matches the worm's current direction. draw()
 * picks an animation frame from the worm's state and the clock, then flips the sprite by look
 * direction.
 */
package welveza.game;

import java.awt.Image;
import java.awt.Point;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import welveza.game.util.CollosionEnvironment;
import welveza.game.util.CollosionUtil;
import welveza.openGL.SmallTexture;

import org.lwjgl.opengl.GL11;

public class WormUI extends PlayerUI
{
	public static final int ZONES_COUNT = 2;
	public static final int ZONE_WALK = 0;
	public static final int ZONE_BLOCK = 1;
	
	
	public static void init()
	{
		try
		{
			textures_snaking = loadTextures("images/worm/worm_sneaking");
		}
		catch (Exception e)
		{
			System.out.println("Error in BallUI during loading images.");
			e.printStackTrace();
		}
	}
	

	private static SmallTexture textures_snaking[] = null;
	
	
	// loads numbered textures until the next one cannot be loaded
	public static SmallTexture[] loadTextures(String textureName)
	{
		// Numbering starts at _1 and stops at the first file the SmallTexture constructor fails
		// on. If even _1 fails, the returned array is empty.
		ArrayList texturesList = new ArrayList();
		int textureNr = 1;
		try
		{
			while (true)
			{
				SmallTexture texture = new SmallTexture(textureName + "_" + textureNr + ".png", GL11.GL_LINEAR);
				texturesList.add(texture);
				textureNr++;
			}
		}
		catch (Exception e)
		{
			SmallTexture[] textures = new SmallTexture[texturesList.size()];
			texturesList.toArray(textures);
			return textures;
		}
	}
	
	
	private Worm worm = null;
	private GameField gameField = null;
	private Point[][][] zones = new Point[2][WormUI.ZONES_COUNT][];
	private CollosionEnvironment collosion = null;
	
	
	public WormUI(Worm worm, GameField gameField)
	{
		super(worm, gameField);
		this.worm = worm;
		this.gameField = gameField;
		loadZones("images/worm/worm_zones.png");
		// Builds the collision neighborhood with the arguments 9 and 11, shared by each collision
		// query that this worm makes.
		collosion = CollosionUtil.createNeighborhood(9, 11);
	}
	
	
	private void loadZones(String imageName)
	{
		Image zoneImage = new ImageIcon(imageName).getImage();
		int width = zoneImage.getWidth(null);
		int height = zoneImage.getHeight(null);
		
		// With forceRGB false, the pixels arrive in the image's own color model. The cast to
		// byte[] therefore needs an indexed image, and each pixel value is a palette index: 1
		// marks walk points, 2 marks block points.
		PixelGrabber pg = new PixelGrabber(zoneImage, 0, 0, width, height, false);
		try
		{
			pg.grabPixels();
			byte[] pixels = (byte[]) pg.getPixels();
			
			for (int zone_nr = 0; zone_nr < ZONES_COUNT; zone_nr++)
			{
				ArrayList zonePoints = new ArrayList();
				
				for (int y = 0; y < height; y++)
					for (int x = 0; x < width; x++)
					{
						if (pixels[x + y*width] == zone_nr+1)
							zonePoints.add(new Point(x, y));
					}
				
				// index 0: looking left, index 1: looking right (mirrored)
				zones[0][zone_nr] = new Point[zonePoints.size()];
				zones[1][zone_nr] = new Point[zonePoints.size()];
				
				for (int point_nr = 0; point_nr < zonePoints.size(); point_nr++)
				{
					Point point = (Point)zonePoints.get(point_nr);
					// Coordinates become offsets from the image center, with x negated in the
					// mirrored copy. In an image 20 wide, x = 15 becomes 5, and -5 when mirrored.
					zones[0][zone_nr][point_nr] = new Point(point.x - width/2, point.y - height/2);
					zones[1][zone_nr][point_nr] = new Point(width/2 - point.x, point.y - height/2);
				}
			}
		}
		catch (Exception e)
		{
			// A failed zone load ends the program, since move() cannot run without zone points.
			System.out.println("Loading zone image failed due to " + e);
			System.exit(-1);
		}
	}
	
	
	public Point[] getZone(int zone_nr)
	{
		return zones[worm.getDirection()][zone_nr];
	}


	public CollosionEnvironment getCollosion()
	{
		return collosion;
	}
	
	
	public void draw()
	{
		Point position = new Point((int)worm.getInterpolatedPosition().x, (int)worm.getInterpolatedPosition().y);
		
		int texture_nr = 0;
		// Only snaking animates, advancing one frame every 120 ms and cycling. Any other state
		// shows frame 0.
		if (worm.getState() == Worm.STATE_SNAKING)
			texture_nr = (int)((System.currentTimeMillis() / 120) % textures_snaking.length);
			
		SmallTexture texture = textures_snaking[texture_nr];
		int width = texture.getImage().getWidth(), height = texture.getImage().getHeight();
		// Offsets by half the texture size so the sprite is centered on the interpolated field
		// position.
		Point screen = gameField.fieldToScreen(position.x - width/2, position.y - height/2);

		// A horizontal scale of -1 mirrors the sprite when the worm looks left.
		texture.draw(screen.x, screen.y, worm.getLookDirection() == Player.DIRECTION_LEFT ? -1 : 1, 1, 0);

		super.draw();
	}
	
	
	public void dispose()
	{
		super.dispose();
	}
}
