/*
 * Gives Rocket its sprite and plays a launch sound when a rocket with a position is created. The
 * texture and sound are static, loaded once by init(); there is no impact sound.
 */
package welveza.game.weapons;

import welveza.game.GameField;
import welveza.openAL.OpenALWave;
import welveza.openGL.SmallTexture;

import org.lwjgl.openal.AL;
import org.lwjgl.opengl.GL;

public class RocketUI extends BallUI
{
    private static SmallTexture texture = null;
    /**
     * Loaded in its own try block, so it stays null when only the sound fails.
     */
    private static OpenALWave soundFire = null;

    public static void init()
    {
        try
        {
            texture = new SmallTexture("images/weapons/rocketlauncher/missle.png", GL.GL_LINEAR);
        } catch(Exception ex)
        {
            System.out.println("Error in RocketUI during loading images.");
            ex.printStackTrace();
        }
        try
        {
            soundFire = OpenALWave.create("sounds/MachineGunFire.wav");
        } catch(Exception ex)
        {
            System.out.println("Error in RocketUI during loading sound.");
            ex.printStackTrace();
        }
    }

    private Rocket rocket = null;

    public RocketUI(Rocket rocket, GameField gameField)
    {
        // Passes 1 and 2 to BallUI, against GrenadeUI's 9 and 11.
        super(rocket, gameField, 1, 2);
        alpha = 1F;
        this.rocket = rocket;
    	// Rocket.init() registers a prototype built with a null position; this check keeps sound
    	// off for any rocket without one.
    	if(rocket.getPosition() != null)
    	{
    	    // Sound only plays if the source binds; a source that is still playing is stopped
    	    // first so each launch starts fresh.
    	    if(soundSource.bind())
    	    {
    	        if(soundSource.getPropi(AL.AL_SOURCE_STATE) == AL.AL_PLAYING)
    	            soundSource.stop();
    	        // Uses the rocket's field coordinates as the sound position, with z fixed at 0.
    	        soundSource.setPos(rocket.getPosition().x, rocket.getPosition().y, 0);
    	        soundSource.setPropf(AL.AL_GAIN, 1F);
    	        soundSource.play(soundFire);
    	    }
    	}

    }

    @Override
    public SmallTexture getTexture()
    {
        return texture;
    }

    @Override
    public OpenALWave getSoundHit()
    {
        // Returns null, so no impact sound is provided.
        return null;
    }
}
