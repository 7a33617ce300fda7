package welveza.openAL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import welveza.openGL.OpenGLTextureInternal;

import org.lwjgl.openal.AL;

/**
 * Samples of one WAV file, read as 16 bit PCM, plus the AL buffer they are uploaded to. Like
 * OpenGLTextureInternal, every wave is registered when it is created and gets its buffer from
 * alGenWaves().
 */
public class OpenALWave {
	private static ArrayList genWaves = new ArrayList();

	private String path;
	private ByteBuffer data;
	private int format;
	private int frequency;
	private int buffer = 0;

	/**
	 * Reads the file and registers the wave. A file that can't be read throws a
	 * RuntimeException.
	 */
	public static OpenALWave create(String path) {
		OpenALWave wave = new OpenALWave(path);
		genWaves.add(wave);
		return wave;
	}

	private OpenALWave(String path) {
		this.path = path;
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(new File(path));
			AudioFormat pcm = new AudioFormat(in.getFormat().getSampleRate(), 16,
					in.getFormat().getChannels(), true, false);
			in = AudioSystem.getAudioInputStream(pcm, in);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			in.close();
			data = ByteBuffer.allocateDirect(bytes.size());
			data.put(bytes.toByteArray()).rewind();
			format = pcm.getChannels() == 1 ? AL.AL_FORMAT_MONO16 : AL.AL_FORMAT_STEREO16;
			frequency = (int) pcm.getSampleRate();
		} catch (Exception e) {
			throw new RuntimeException("Error in OpenALWave loading " + path + ": " + e);
		}
	}

	public int getBuffer() {
		return buffer;
	}

	/**
	 * Needs OpenAL to be created. Gives every registered wave without a buffer one and uploads
	 * its samples.
	 */
	public static void alGenWaves() {
		for (int wave_nr = 0; wave_nr < genWaves.size(); wave_nr++) {
			OpenALWave wave = (OpenALWave) genWaves.get(wave_nr);
			if (wave.buffer != 0)
				continue;
			IntBuffer buffers = OpenGLTextureInternal.createIntBuffer(1);
			AL.alGenBuffers(buffers);
			wave.buffer = buffers.get(0);
			AL.alBufferData(wave.buffer, wave.format, wave.data, wave.data.capacity(), wave.frequency);
		}
	}

	/**
	 * Deletes the AL buffers of all registered waves. Sources playing them must be disposed first.
	 */
	public static void alDeleteWaves() {
		for (int wave_nr = 0; wave_nr < genWaves.size(); wave_nr++) {
			OpenALWave wave = (OpenALWave) genWaves.get(wave_nr);
			if (wave.buffer == 0)
				continue;
			IntBuffer buffers = OpenGLTextureInternal.createIntBuffer(1);
			buffers.put(0, wave.buffer);
			AL.alDeleteBuffers(buffers);
			wave.buffer = 0;
		}
	}

	public String toString() {
		return "OpenALWave[" + path + ", buffer " + buffer + "]";
	}
}
