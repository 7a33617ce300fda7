package welveza.openAL;

import org.lwjgl.openal.AL;

public class OpenALUtils {
	/**
	 * Opens the default sound device. Exits the process if OpenAL can't be created.
	 */
	public static void alInit() {
		try {
			AL.create();
			System.out.println("Created OpenAL.");
		} catch (Exception e) {
			System.err.println("Failed to create OpenAL due to " + e);
			System.exit(1);
		}
	}

	public static void alExit() {
		AL.destroy();
	}
}
