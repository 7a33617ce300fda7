/*
 * Gives Grenade its sprite and impact sound through BallUI's overrides. The texture and hit sound
 * are static, loaded once by init() and returned for every instance; the constructor passes 9 and
 * 11 to BallUI and sets full opacity.
 */
package welveza.game.weapons;

import welveza.game.GameField;
import welveza.openAL.OpenALWave;
import welveza.openGL.SmallTexture;

import org.lwjgl.opengl.GL;

public class GrenadeUI extends BallUI
{
    private static SmallTexture texture = null;
    /**
     * Either field stays null if init() was not run or its load failed; the two loads have
     * separate try blocks, so one failure does not skip the other.
     */
    private static OpenALWave soundHit = null;

    public static void init()
    {
        try
        {
            texture = new SmallTexture("images/weapons/grenade/grenade.png", GL.GL_LINEAR);
        } catch(Exception ex)
        {
            System.out.println("Error in GrenadeUI during loading images.");
            ex.printStackTrace();
        }
        try
        {
            soundHit = OpenALWave.create("sounds/GrenadeImpact.wav");
        } catch(Exception ex)
        {
            System.out.println("Error in GrenadeUI during loading sound.");
            ex.printStackTrace();
        }
    }

    private Grenade grenade = null;

    public GrenadeUI(Grenade grenade, GameField gameField)
    {
        super(grenade, gameField, 9, 11);
        alpha = 1F;
        this.grenade = grenade;
    }

    @Override
    public SmallTexture getTexture()
    {
        return texture;
    }

    @Override
    public OpenALWave getSoundHit()
    {
        return soundHit;
    }

}
