/*
 * Holds one texture's pixel bytes, its size, formats, filter and OpenGL name, and uploads them to
 * OpenGL. Instances are queued in a shared static list through addToGenTextures. The static
 * glGenTextures then names, configures and uploads every queued texture in one pass.
 * compressTexture lets the driver compress the image under a temporary name, keeps the compressed
 * bytes and formats, and deletes that name, so it has to run before glGenTextures assigns the
 * final name.
 */
package welveza.openGL;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.opengl.GL;

import static org.lwjgl.opengl.GL.*;

public class OpenGLTextureInternal {
	/**
	 * Square edge lengths in ascending order; SmallTexture takes the first one that fits its
	 * image.
	 */
	public final static int[] SIZES = { 32, 64, 128, 256 };
	/**
	 * Queue shared by all instances until glGenTextures hands out names.
	 */
	private static ArrayList genTextures = new ArrayList();

	public final static int FORMAT_RGB = 0x1907;
	public final static int FORMAT_RGB5 = 0x8050;
	public final static int FORMAT_RGBA = 0x1908;
	public final static int FORMAT_RGB5_A1 = 0x8057;
	public final static int FORMAT_COMPRESSED_RGB = 0x84ed;

	/**
	 * OpenGL texture name, set by glGenTextures; compressTexture overwrites it temporarily.
	 */
	public int nr;
	public ByteBuffer buffer = null;
	public int width;
	public int height;
	public int bufferFormat = 0;
	public int internalFormat = 0;
	public boolean isFinal = false;
	public int filter = GL_NEAREST;

	public OpenGLTextureInternal(int width, int height, int bufferFormat,
			int internalFormat, boolean isFinal) {
		this.width = width;
		this.height = height;
		this.bufferFormat = bufferFormat;
		this.internalFormat = internalFormat;
		this.isFinal = isFinal;
	}

	/**
	 * Binds nr and uploads level 0; the compressed path passes buffer.limit() as the byte count,
	 * so the limit must end exactly at the compressed data.
	 */
	public void buffer2OpenGL() {
		if (buffer == null)
			return;
		glBindTexture(GL_TEXTURE_2D, nr);
		if (bufferFormat == GL_COMPRESSED_RGB_ARB)
			glCompressedTexImage2DARB(GL_TEXTURE_2D, 0, internalFormat, width,
					height, 0, buffer.limit(), buffer);
		else
			glTexImage2D(GL_TEXTURE_2D, 0, internalFormat, width, height, 0,
					bufferFormat, GL_UNSIGNED_BYTE, buffer);
	}

	/**
	 * Guard: after one run internalFormat holds the format the driver reported, so either it
	 * differs from the requested one or equals bufferFormat, and a second call returns at once.
	 */
	public void compressTexture() {
		if (!isFinal || internalFormat != GL_COMPRESSED_RGB_ARB
				|| bufferFormat == internalFormat)
			return;
		IntBuffer nrs = createIntBuffer(1);
		GL.glGenTextures(nrs);
		nr = nrs.get(0);
		// bufferFormat is still uncompressed here, so this takes the glTexImage2D path and the
		// driver compresses on upload.
		buffer2OpenGL();

		IntBuffer successBuffer = createIntBuffer(1);
		glGetTexLevelParameter(GL_TEXTURE_2D, 0, GL_TEXTURE_COMPRESSED_ARB,
				successBuffer);
		if (successBuffer.get(0) != 1) {
			throw new RuntimeException(
					"Format GL_COMPRESSED_RGB not supported by your card.");
		}

		IntBuffer formatBuffer = createIntBuffer(1);
		glGetTexLevelParameter(GL_TEXTURE_2D, 0,
				GL_TEXTURE_INTERNAL_FORMAT, formatBuffer);
		IntBuffer sizeBuffer = createIntBuffer(1);
		glGetTexLevelParameter(GL_TEXTURE_2D, 0,
				GL_TEXTURE_COMPRESSED_IMAGE_SIZE_ARB, sizeBuffer);

		bufferFormat = GL_COMPRESSED_RGB_ARB;
		internalFormat = formatBuffer.get(0);
		// Sized exactly to the compressed image, so the limit later gives buffer2OpenGL the
		// correct byte count.
		buffer = ByteBuffer.allocateDirect(sizeBuffer.get(0));
		glGetCompressedTexImageARB(GL_TEXTURE_2D, 0, buffer);

		// Only the temporary name is freed; the compressed bytes stay in buffer for the later
		// upload.
		glDeleteTextures(nrs);
	}

	public static void addToGenTextures(OpenGLTextureInternal texture) {
		genTextures.add(texture);
	}

	/**
	 * Needs a current GL context; names are assigned in queue order, one per queued texture.
	 */
	public static void glGenTextures() {
		IntBuffer nrs = createIntBuffer(genTextures.size());
		GL.glGenTextures(nrs);
		for (int texture_nr = 0; texture_nr < genTextures.size(); texture_nr++) {
			OpenGLTextureInternal genTexture = (OpenGLTextureInternal) genTextures
					.get(texture_nr);
			genTexture.nr = nrs.get(texture_nr);
			glBindTexture(GL_TEXTURE_2D, genTexture.nr);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,
					genTexture.filter);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER,
					genTexture.filter);
			// Clamping stops sampling at the quad border from wrapping to the opposite edge of the
			// texture.
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
			genTexture.buffer2OpenGL();
		}
	}

	/**
	 * LWJGL reads int buffers from direct memory in native byte order; each int takes 4 bytes.
	 */
	public static IntBuffer createIntBuffer(int size) {
		return ByteBuffer.allocateDirect(4 * size)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
	}
}
