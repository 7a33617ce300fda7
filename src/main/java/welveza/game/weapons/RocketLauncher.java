/*
 * Works like DesertEagle but fires a Rocket whose speed comes from the player's charging value. It
 * swaps in its own texture, pixel offsets and wider spread, and inherits cooldown, reload, drawing
 * and getCenter.
 */
package welveza.game.weapons;

import java.awt.Point;
import java.awt.geom.Point2D;

import welveza.game.GameField;
import welveza.game.GameObject;
import welveza.game.Player;
import welveza.openGL.SmallTexture;

import org.lwjgl.opengl.GL;

public class RocketLauncher extends DesertEagle
{

    /**
     * Hides DesertEagle's field of the same name; the getTexture override makes inherited
     * drawSymbol use this texture.
     */
    private static SmallTexture weaponTexture = null;

    public static void init()
    {
        try
        {
            weaponTexture = new SmallTexture("images/weapons/rocketlauncher/launcher.png", GL.GL_LINEAR);
        } catch(Exception ex)
        {
            System.out.println("Error in RocketLauncher during loading images.");
            ex.printStackTrace();
        }
    }

    public RocketLauncher(GameField gameField)
    {
        super(gameField);
        // Overwrites the offsets set by the DesertEagle constructor.
        relativeWeaponCenter = new Point(16, 7);
        relativeWeaponCenterPosition = new Point(16, 12);
        gripBarrelDistance = -3;
    }

    @Override
    public SmallTexture getTexture()
    {
        return weaponTexture;
    }

    @Override
    protected float getShootAngle(Player player)
    {
        // Dividing by 10 gives spread in [-0.05, 0.05) radians, three times the pistol's.
        return player.getAimingAngle() + ((float) Math.random() - 0.5F) / 10F;
    }

    @Override
    public GameObject fireWeapon(Player player, GameField gameField)
    {
        if(!isReady())
            return null;
        loopsTillReady = 30;
        // Example: a charging value of 3 gives speed 30, matching DesertEagle's fixed speed; a
        // value of 0 gives no motion.
        float motionStrength = player.getChargingValue() * 10F;
        float angle = getShootAngle(player);
        float motionX = (float) Math.cos(angle) * (player.getLookDirection() != Player.DIRECTION_RIGHT ? -1 : 1);
        float motionY = (float) -Math.sin(angle);
        Point position = getCenter(player);
        position.x += motionX * 10F;
        position.y += motionY * 10F;
        Point2D.Float motion = new Point2D.Float(motionX * motionStrength, motionY * motionStrength);
        // damageRadius is not passed, so Rocket's default of 25 applies.
        return new Rocket(false, gameField, new Point2D.Float(position.x, position.y), motion);
    }

    @Override
    public boolean needsCharging()
    {
        // Reports that the shot depends on a charging value before firing.
        return true;
    }
}
