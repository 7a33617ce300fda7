/*
 * Stand-in for the old LWJGL API (org.lwjgl.opengl.GL), which no registry serves: the constants
 * and calls the game uses, each handed on to the GL2 of the JOGL context current on the calling
 * thread (org.lwjgl.opengl.Window makes it so).
 */
package org.lwjgl.opengl;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

public class GL extends GL11 {
	public static final int GL_NEAREST = 0x2600;
	public static final int GL_QUADS = 0x0007;
	public static final int GL_QUAD_STRIP = 0x0008;
	public static final int GL_LINE_STRIP = 0x0003;
	public static final int GL_TEXTURE_2D = 0x0DE1;
	public static final int GL_BLEND = 0x0BE2;
	public static final int GL_ALPHA_TEST = 0x0BC0;
	public static final int GL_DEPTH_TEST = 0x0B71;
	public static final int GL_GREATER = 0x0204;
	public static final int GL_SRC_ALPHA = 0x0302;
	public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	public static final int GL_PROJECTION = 0x1701;
	public static final int GL_MODELVIEW = 0x1700;
	public static final int GL_RGB = 0x1907;
	public static final int GL_RGBA = 0x1908;
	public static final int GL_UNSIGNED_BYTE = 0x1401;
	public static final int GL_COMPRESSED_RGB = 0x84ED;
	public static final int GL_COMPRESSED_RGB_ARB = 0x84ED;
	public static final int GL_TEXTURE_COMPRESSED_ARB = 0x86A1;
	public static final int GL_TEXTURE_COMPRESSED_IMAGE_SIZE_ARB = 0x86A0;
	public static final int GL_TEXTURE_INTERNAL_FORMAT = 0x1003;
	public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
	public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
	public static final int GL_TEXTURE_WRAP_S = 0x2802;
	public static final int GL_TEXTURE_WRAP_T = 0x2803;
	public static final int GL_CLAMP_TO_EDGE = 0x812F;

	private static GL2 gl() {
		return GLContext.getCurrentGL().getGL2();
	}

	public static void glEnable(int cap) { gl().glEnable(cap); }
	public static void glDisable(int cap) { gl().glDisable(cap); }
	public static void glAlphaFunc(int func, float ref) { gl().glAlphaFunc(func, ref); }
	public static void glBlendFunc(int sfactor, int dfactor) { gl().glBlendFunc(sfactor, dfactor); }
	public static void glMatrixMode(int mode) { gl().glMatrixMode(mode); }
	public static void glLoadIdentity() { gl().glLoadIdentity(); }
	public static void glViewport(int x, int y, int width, int height) { gl().glViewport(x, y, width, height); }
	public static void glTranslatef(float x, float y, float z) { gl().glTranslatef(x, y, z); }
	public static void glRotatef(float angle, float x, float y, float z) { gl().glRotatef(angle, x, y, z); }
	public static void glScalef(float x, float y, float z) { gl().glScalef(x, y, z); }
	public static void glBegin(int mode) { gl().glBegin(mode); }
	public static void glEnd() { gl().glEnd(); }
	public static void glVertex2i(int x, int y) { gl().glVertex2i(x, y); }
	public static void glTexCoord2f(float s, float t) { gl().glTexCoord2f(s, t); }
	public static void glColor3f(float r, float g, float b) { gl().glColor3f(r, g, b); }
	public static void glColor3ub(byte r, byte g, byte b) { gl().glColor3ub(r, g, b); }
	public static void glColor4f(float r, float g, float b, float a) { gl().glColor4f(r, g, b, a); }
	public static void glLineWidth(float width) { gl().glLineWidth(width); }
	public static void glBindTexture(int target, int texture) { gl().glBindTexture(target, texture); }
	public static void glTexParameteri(int target, int pname, int param) { gl().glTexParameteri(target, pname, param); }

	public static void glGenTextures(IntBuffer textures) {
		gl().glGenTextures(textures.remaining(), textures);
	}

	public static void glDeleteTextures(IntBuffer textures) {
		gl().glDeleteTextures(textures.remaining(), textures);
	}

	public static void glGetTexLevelParameter(int target, int level, int pname, IntBuffer params) {
		gl().glGetTexLevelParameteriv(target, level, pname, params);
	}

	public static void glTexImage2D(int target, int level, int internalformat, int width, int height,
			int border, int format, int type, ByteBuffer pixels) {
		gl().glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
	}

	public static void glCompressedTexImage2DARB(int target, int level, int internalformat, int width,
			int height, int border, int imageSize, ByteBuffer data) {
		gl().glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data);
	}

	public static void glGetCompressedTexImageARB(int target, int level, ByteBuffer img) {
		gl().glGetCompressedTexImage(target, level, img);
	}
}
