/*
 * Runs a manual OpenAL playback check: after initialising OpenAL and placing the listener, it
 * loads three wave files and generates their buffers in one step. It then plays them in turn on
 * two sources, blocking until each stops. Sources are released before the buffers are deleted, and
 * OpenAL is shut down last.
 */
package welveza.test;

import welveza.openAL.OpenALListener;
import welveza.openAL.OpenALSource;
import welveza.openAL.OpenALUtils;
import welveza.openAL.OpenALWave;

import org.lwjgl.openal.AL;

public class TestAL {
	
	public static void main(String []args) throws InterruptedException {
		OpenALUtils.alInit();
		
		OpenALListener.setPos(0, 0, 100);
		
		OpenALWave explosion2 = OpenALWave.create("sounds/Explosion.wav");
		OpenALWave explosion2test = OpenALWave.create("sounds/Explosion.wav");
		OpenALWave mineArm = OpenALWave.create("sounds/GrenadeImpact.wav");
		//generate all loaded sounds
		OpenALWave.alGenWaves();
		
		System.out.println("explosion2 = " + explosion2);
		System.out.println("explosion2_test = " + explosion2test);
		System.out.println("mineArm = " + mineArm);

		
		//Create a new source and binds it to a buffer id
		OpenALSource source1 = new OpenALSource();
		if(source1.bind()) {
			System.out.println("source1 = " + source1);
			source1.setPos(0, -20, 0);
			source1.play(mineArm);
			// Polls the state every 100 ms, so the next sound starts only after this one has
			// finished.
			while(source1.getPropi(AL.AL_SOURCE_STATE) == AL.AL_PLAYING) {
				Thread.sleep(100);
			}
		}

		
		System.out.println("source1 done");

		OpenALSource source2 = new OpenALSource();
		if(source2.bind()) {
			System.out.println("source2 = " + source2);
			// 4099 = AL_PITCH
			source2.setPropf(4099, 0.5f);
			source2.setPos(0, 20, 0);
			source2.play(explosion2);
			while(source2.getPropi(AL.AL_SOURCE_STATE) == AL.AL_PLAYING){
				Thread.sleep(100);
			}
		}
		// source1 is bound again and replays the same wave once source2 is done; if bind fails,
		// playback is skipped.
		if(source1.bind()) {
			System.out.println("source1 = " + source1);
			source1.play(mineArm);
			while(source1.getPropi(AL.AL_SOURCE_STATE) == AL.AL_PLAYING){
				Thread.sleep(100);
			}
		}
			
		
		source1.dispose();
		source2.dispose();

		//Delete all generated buffers
		OpenALWave.alDeleteWaves();
		
		OpenALUtils.alExit();
	}
}
