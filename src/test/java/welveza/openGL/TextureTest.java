package welveza.openGL;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The font of the HUD and the tile cache that draws the level.
 */
public class TextureTest {

	/** A letter of faint pixels alone has no core; the font still loads and the letter keeps its width. */
	@Test(timeout = 10000)
	public void fontWithAFaintLetterLoads() throws Exception {
		File directory = Files.createTempDirectory("font").toFile();
		BufferedImage image = new BufferedImage(32, 20, BufferedImage.TYPE_INT_ARGB);
		for (int y = 4; y < 16; y++)
			for (int x = 2; x < 8; x++) {
				image.setRGB(x, y, 0xFFFFFFFF);
				image.setRGB(x + 10, y, 0x40FFFFFF);
			}
		ImageIO.write(image, "png", new File(directory, "font.png"));
		Files.writeString(new File(directory, "font.dat").toPath(), "font.png\n20\nAB\n");
		BitmapFont font = new BitmapFont(new File(directory, "font.dat").getPath());
		assertEquals(6, font.getWidth("A"));
		assertEquals(6, font.getWidth("B"));
	}

	/** Invalid cache tiles sort first, so they are filled again before a valid tile is given up. */
	@Test
	public void invalidTilesSortBeforeValidOnes() {
		BigTextureTile stale = new BigTextureTile(0, 0, 0, 0, 1, 1);
		BigTextureTile drawn = new BigTextureTile(1, 0, 1, 0, 1, 1);
		BigTextureTile invalid = new BigTextureTile(2, 0, 2, 0, 1, 1);
		stale.isValid = true;
		stale.lastUse = 50;
		drawn.isValid = true;
		drawn.lastUse = 200;
		invalid.lastUse = 100;
		List<BigTextureTile> tiles = new ArrayList<BigTextureTile>(Arrays.asList(drawn, stale, invalid));
		Collections.sort(tiles);
		assertEquals(Arrays.asList(invalid, stale, drawn), tiles);
	}
}
