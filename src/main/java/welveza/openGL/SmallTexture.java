/*
 * Loads an image file into an ABGR BufferedImage and copies its bytes into the top-left corner of
 * a square byte buffer. That buffer is queued as an OpenGL texture for the shared glGenTextures
 * pass. Callers can draw into the image through getGraphics. updateByteBuffer copies the image
 * into the buffer again, but the change reaches OpenGL only when the buffer is uploaded again. The
 * draw overloads all end in one method, which draws the whole image or a sub-rectangle as a quad,
 * scaled and rotated around a pivot.
 */
package welveza.openGL;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import javax.swing.ImageIcon;

import static org.lwjgl.opengl.GL.*;

public class SmallTexture {
	private BufferedImage texture = null;
	private Graphics2D graphics = null;
	private OpenGLTextureInternal textureInternal = null;
	private Rectangle textureRectangle = null;

	public SmallTexture(String path, int filter) throws Exception {
		Image image = new ImageIcon(path).getImage();
		// ImageIcon reports a width of -1 when the image failed to load.
		if (image == null || image.getWidth(null) == -1)
			throw new Exception("Texture not found: " + path);
		texture = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_4BYTE_ABGR);
		graphics = texture.createGraphics();
		graphics.drawImage(image, 0, 0, null);
		textureRectangle = new Rectangle(0, 0, texture.getWidth(), texture
				.getHeight());

		// smallest supported square size that fits the image
		int size = 0;
		// Example: a 100x40 image skips 32 and 64 and stops at 128.
		for (int size_nr = 0; size_nr < OpenGLTextureInternal.SIZES.length; size_nr++) {
			size = OpenGLTextureInternal.SIZES[size_nr];
			if (texture.getWidth() <= size && texture.getHeight() <= size)
				break;
		}
		textureInternal = new OpenGLTextureInternal(size, size,
				OpenGLTextureInternal.FORMAT_RGBA,
				OpenGLTextureInternal.FORMAT_RGBA, true);
		// 4 bytes per texel: a 128x128 texture needs 65536 bytes.
		textureInternal.buffer = ByteBuffer.allocateDirect(4 * size * size);
		updateByteBuffer();
		// The filter must be set before glGenTextures reads it, which is why queueing comes last.
		textureInternal.filter = filter;
		OpenGLTextureInternal.addToGenTextures(textureInternal);
	}

	/**
	 * The raster yields width*height*4 bytes. A full-size image is copied in one block; otherwise
	 * each row starts at row*textureWidth*4. Example: a 100-pixel-wide image in a 128 texture
	 * writes row 1 from byte 512, 400 bytes long. rewind makes the upload read from byte 0.
	 */
	public void updateByteBuffer() {
		ByteBuffer buffer = textureInternal.buffer;
		int width = texture.getWidth();
		int height = texture.getHeight();
		byte[] data = (byte[]) texture.getRaster().getDataElements(0, 0, width,
				height, null);
		buffer.clear();
		if (width == textureInternal.width && height == textureInternal.height)
			buffer.put(data);
		else {
			for (int texture_y = 0; texture_y < height; texture_y++) {
				buffer.position(texture_y * textureInternal.width * 4);
				buffer.put(data, texture_y * width * 4, width * 4);
			}
		}
		buffer.rewind();
	}

	public BufferedImage getImage() {
		return texture;
	}

	public Graphics2D getGraphics() {
		return graphics;
	}

	public OpenGLTextureInternal getTextureInternal() {
		return textureInternal;
	}

	public void draw(int x, int y) {
		draw(x, y, textureRectangle, 1.0f, 1.0f, 0.0f);
	}

	public void draw(int x, int y, float scaleHorizontal, float scaleVertical,
			float angle) {
		draw(x, y, textureRectangle, scaleHorizontal, scaleVertical, angle);
	}

	public void draw(int x, int y, int centerX, int centerY,
			float scaleHorizontal, float scaleVertical, float angle) {
		draw(x, y, textureRectangle, centerX, centerY, scaleHorizontal,
				scaleVertical, angle);
	}

	public void draw(int x, int y, Rectangle part, float scaleHorizontal,
			float scaleVertical, float angle) {
		// Default pivot is the part's centre, using integer division: a width of 5 gives 2.
		int centerX = part.width / 2;
		int centerY = part.height / 2;
		draw(x, y, part, centerX, centerY, scaleHorizontal, scaleVertical,
				angle);
	}

	/**
	 * Translates to the pivot on screen, rotates and scales there, then translates back, so the
	 * quad turns about the pivot instead of the screen origin.
	 */
	public void draw(int x, int y, Rectangle part, int centerX, int centerY,
			float scaleHorizontal, float scaleVertical, float angle) {
		centerX += x;
		centerY += y;
		glMatrixMode(GL_MODELVIEW);
		glTranslatef(centerX, centerY, 0);
		glRotatef(angle, 0.0f, 0.0f, -1.0f);
		glScalef(scaleHorizontal, scaleVertical, 1);
		glTranslatef(-centerX, -centerY, 0);

		// Texel positions become 0..1 coordinates; dividing top and bottom by width works because
		// the texture is square. Example: x 16, width 16 in a 64 texture gives 0.25 to 0.5.
		float textureLeft = (float) part.x / textureInternal.width;
		float textureRight = (float) (part.x + part.width)
				/ textureInternal.width;

		float textureTop = ((float) part.y) / textureInternal.width;
		float textureBottom = ((float) (part.y + part.height))
				/ textureInternal.width;

		glBindTexture(GL_TEXTURE_2D, textureInternal.nr);
		glBegin(GL_QUADS);
		glTexCoord2f(textureLeft, textureTop);
		glVertex2i(x, y);
		glTexCoord2f(textureRight, textureTop);
		glVertex2i(x + part.width, y);
		glTexCoord2f(textureRight, textureBottom);
		glVertex2i(x + part.width, y + part.height);
		glTexCoord2f(textureLeft, textureBottom);
		glVertex2i(x, y + part.height);
		glEnd();

		// Resets the whole modelview matrix, which also discards any transform the caller had set.
		glLoadIdentity();
	}

	/**
	 * Draws a strip of columns: each textureX entry pairs with the screenX entry at the same
	 * index, so screenX must be at least as long. Each column spans the full texture height, v
	 * from 0 to 1.
	 */
	public void drawHorizontalQuads(int x, int y, int[] textureX, int[] screenX) {
		glBindTexture(GL_TEXTURE_2D, textureInternal.nr);
		glBegin(GL_QUAD_STRIP);
		for (int part_nr = 0; part_nr < textureX.length; part_nr++) {
			float textureXf = (float) textureX[part_nr] / textureInternal.width;

			glTexCoord2f(textureXf, 0);
			glVertex2i(x + screenX[part_nr], y);
			glTexCoord2f(textureXf, 1);
			glVertex2i(x + screenX[part_nr], y + textureInternal.height);
		}
		glEnd();
	}
}
