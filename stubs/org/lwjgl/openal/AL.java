/*
 * Stand-in for the old LWJGL API (org.lwjgl.openal.AL), which no registry serves: the calls the
 * game uses, handed on to JOAL. create() opens the default device through JOAL's ALut.
 */
package org.lwjgl.openal;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import com.jogamp.openal.ALFactory;
import com.jogamp.openal.util.ALut;

public final class AL {
	public static final int AL_POSITION = 0x1004;
	public static final int AL_BUFFER = 0x1009;
	public static final int AL_GAIN = 0x100A;
	public static final int AL_SOURCE_STATE = 0x1010;
	public static final int AL_PLAYING = 0x1012;
	public static final int AL_FORMAT_MONO16 = 0x1101;
	public static final int AL_FORMAT_STEREO16 = 0x1103;

	private static com.jogamp.openal.AL al = null;

	public static void create() throws Exception {
		ALut.alutInit();
		al = ALFactory.getAL();
	}

	public static void destroy() {
		ALut.alutExit();
		al = null;
	}

	public static int alGetListeneri(int pname) {
		int[] value = new int[1];
		al.alGetListeneri(pname, value, 0);
		return value[0];
	}

	public static float alGetListenerf(int pname) {
		float[] value = new float[1];
		al.alGetListenerf(pname, value, 0);
		return value[0];
	}

	public static void alListeneri(int pname, int value) { al.alListeneri(pname, value); }
	public static void alListenerf(int pname, float value) { al.alListenerf(pname, value); }
	public static void alListener3f(int pname, float v1, float v2, float v3) { al.alListener3f(pname, v1, v2, v3); }

	public static void alGenBuffers(IntBuffer buffers) { al.alGenBuffers(buffers.remaining(), buffers); }
	public static void alDeleteBuffers(IntBuffer buffers) { al.alDeleteBuffers(buffers.remaining(), buffers); }

	public static void alBufferData(int buffer, int format, ByteBuffer data, int size, int freq) {
		al.alBufferData(buffer, format, data, size, freq);
	}

	public static void alGenSources(IntBuffer sources) { al.alGenSources(sources.remaining(), sources); }
	public static void alDeleteSources(IntBuffer sources) { al.alDeleteSources(sources.remaining(), sources); }
	public static void alSourcei(int source, int pname, int value) { al.alSourcei(source, pname, value); }
	public static void alSourcef(int source, int pname, float value) { al.alSourcef(source, pname, value); }
	public static void alSource3f(int source, int pname, float v1, float v2, float v3) { al.alSource3f(source, pname, v1, v2, v3); }
	public static void alSourcePlay(int source) { al.alSourcePlay(source); }
	public static void alSourceStop(int source) { al.alSourceStop(source); }

	public static int alGetSourcei(int source, int pname) {
		int[] value = new int[1];
		al.alGetSourcei(source, pname, value, 0);
		return value[0];
	}

	public static int alGetError() { return al.alGetError(); }
}
