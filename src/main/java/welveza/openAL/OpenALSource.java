package welveza.openAL;

import java.nio.IntBuffer;

import welveza.openGL.OpenGLTextureInternal;

import org.lwjgl.openal.AL;

/**
 * One AL source. It gets its AL name on the first bind(), so it can be made before OpenAL is
 * created.
 */
public class OpenALSource {
	private int source = 0;

	/**
	 * Gets an AL source if this object has none yet.
	 * @return whether this object has a source
	 */
	public boolean bind() {
		if (source == 0) {
			IntBuffer sources = OpenGLTextureInternal.createIntBuffer(1);
			AL.alGenSources(sources);
			// 0 = AL_NO_ERROR; no source is left when all are in use
			if (AL.alGetError() == 0)
				source = sources.get(0);
		}
		return source != 0;
	}

	public void play(OpenALWave wave) {
		AL.alSourcei(source, AL.AL_BUFFER, wave.getBuffer());
		AL.alSourcePlay(source);
	}

	public void stop() {
		AL.alSourceStop(source);
	}

	public void setPos(float x, float y, float z) {
		AL.alSource3f(source, AL.AL_POSITION, x, y, z);
	}

	public int getPropi(int prop) {
		return AL.alGetSourcei(source, prop);
	}

	public void setPropf(int prop, float value) {
		AL.alSourcef(source, prop, value);
	}

	/**
	 * Deletes the AL source; a later bind() gets a new one.
	 */
	public void dispose() {
		if (source == 0)
			return;
		IntBuffer sources = OpenGLTextureInternal.createIntBuffer(1);
		sources.put(0, source);
		AL.alDeleteSources(sources);
		source = 0;
	}

	public String toString() {
		return "OpenALSource[source " + source + "]";
	}
}
