/*
 * Runs the game's sound code against a real OpenAL device. The TestAL demo is timed and its
 * printed lines checked for order. A source is bound, played, stopped and disposed around one
 * wave. A missing wave file is expected to throw.
 */
package welveza.openAL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.lwjgl.openal.AL;

import welveza.test.TestAL;

public class OpenALTest {
	/** The sound test loads three waves, plays them one after another and exits. */
	@Test
	public void soundTestPlaysEachWaveThrough() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for an autoflushing stream over a byte buffer, so TestAL's output
		// can be searched afterwards; the finally restores it even if main throws, so later tests
		// print normally.
		System.setOut(new PrintStream(printed, true));
		long start = System.currentTimeMillis();
		try {
			TestAL.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// 0.5 s, then 0.5 s at half pitch, then 0.5 s again
		assertTrue(System.currentTimeMillis() - start >= 1800);
		String text = printed.toString();
		assertTrue(text, text.contains("mineArm = OpenALWave[sounds/GrenadeImpact.wav, buffer 3]"));
		// Together with the next check this needs source1 to finish before source2 is created, so
		// the waves play one after another rather than at once.
		assertTrue(text, text.indexOf("source1 = ") < text.indexOf("source1 done"));
		assertTrue(text, text.indexOf("source1 done") < text.indexOf("source2 = "));
	}

	@Test
	public void sourcePlaysUntilTheWaveEndsAndBindsAgainAfterDispose() throws Exception {
		// alInit comes before any wave or source work, and alExit sits in the finally so the
		// device is closed even when an assertion fails.
		OpenALUtils.alInit();
		try {
			OpenALWave wave = OpenALWave.create("sounds/Explosion.wav");
			// The wave is created before its AL buffer is generated here; alDeleteWaves at the end
			// resets that buffer name, which the last check reads as "buffer 0" in toString.
			OpenALWave.alGenWaves();
			OpenALSource source = new OpenALSource();
			assertTrue(source.bind());
			String first = source.toString();
			// Binding a source that is already bound still succeeds and keeps the same source
			// name, so toString does not change.
			assertTrue(source.bind());
			assertEquals(first, source.toString());
			source.play(wave);
			assertEquals(AL.AL_PLAYING, source.getPropi(AL.AL_SOURCE_STATE));
			// Waits 800 ms, expecting the wave to have ended and the source to have stopped on its
			// own.
			Thread.sleep(800);
			assertEquals(0x1014, source.getPropi(AL.AL_SOURCE_STATE)); // AL_STOPPED
			source.play(wave);
			// Stopping straight after play leaves the source stopped at once, without waiting for
			// the wave.
			source.stop();
			assertEquals(0x1014, source.getPropi(AL.AL_SOURCE_STATE));
			source.dispose();
			// dispose releases the source and resets its name to 0, yet a later bind works again.
			assertEquals("OpenALSource[source 0]", source.toString());
			assertTrue(source.bind());
			source.dispose();
			OpenALWave.alDeleteWaves();
			assertTrue(wave.toString().endsWith("buffer 0]"));
		} finally {
			OpenALUtils.alExit();
		}
	}

	@Test(expected = RuntimeException.class)
	public void missingWaveThrows() {
		OpenALWave.create("sounds/none.wav");
	}
}
