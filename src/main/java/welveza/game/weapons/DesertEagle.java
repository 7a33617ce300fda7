/*
 * Aims a pistol from the player's hand, fires a Bullet game object and draws the weapon sprite
 * rotated to the aim. One static texture is loaded by init() and shared by all instances, while
 * each instance keeps its own pixel offsets and cooldown state. loop() is expected once per tick:
 * it advances reloadProcess and counts loopsTillReady down, and fireWeapon returns null until
 * isReady() holds, then restarts the 30-tick cooldown. getCenter and drawSymbol both derive
 * positions from getGripCenter, which mirrors horizontal offsets by the player's look direction.
 */
package welveza.game.weapons;

import java.awt.Point;
import java.awt.geom.Point2D;

import welveza.game.GameField;
import welveza.game.GameObject;
import welveza.game.Player;
import welveza.openGL.SmallTexture;

import org.lwjgl.opengl.GL;

public class DesertEagle
    implements Weapon
{

    /**
     * Stays null if init() was never called or loading failed; getTexture then returns null.
     */
    private static SmallTexture weaponTexture = null;

    public static void init()
    {
        try
        {
            weaponTexture = new SmallTexture("images/weapons/deserteagle/deserteagle.png", GL.GL_LINEAR);
        } catch(Exception ex)
        {
            System.out.println("Error in DesertEagle during loading images.");
            ex.printStackTrace();
        }
    }

    protected GameField gameField;
    protected Point relativeWeaponCenter;
    protected Point relativeWeaponCenterPosition;
    protected int gripBarrelDistance;
    protected int loopsTillReady;
    protected float reloadProcess;
    protected int damageRadius;

    public DesertEagle(GameField gameField)
    {
        // Pixel offsets: relativeWeaponCenter is the pivot inside the texture,
        // relativeWeaponCenterPosition the grip point relative to the player's position.
        // Subclasses overwrite these after calling this constructor.
        relativeWeaponCenter = new Point(11, 16);
        relativeWeaponCenterPosition = new Point(14, 22);
        gripBarrelDistance = -3;
        loopsTillReady = 0;
        // Starting at 0, the weapon cannot fire until 50 loop() calls have raised reloadProcess to
        // 1.
        reloadProcess = 0.0F;
        damageRadius = 10;
        this.gameField = gameField;
    }

    public SmallTexture getTexture()
    {
        return weaponTexture;
    }

    protected float getShootAngle(Player player)
    {
        // Math.random() in [0,1) minus 0.5, divided by 30, adds spread in [-1/60, 1/60) radians.
        return player.getAimingAngle() + ((float) Math.random() - 0.5F) / 30F;
    }

    public GameObject fireWeapon(Player player, GameField gameField)
    {
        if(!isReady())
            return null;
        // Another 30 loop() calls must pass before the next shot.
        loopsTillReady = 30;
        float motionStrength = 30F;
        float angle = getShootAngle(player);
        // The unit direction's x is negated when the player does not face right; y is negated so a
        // positive aiming angle gives negative y motion.
        float motionX = (float) Math.cos(angle) * (player.getLookDirection() != Player.DIRECTION_RIGHT ? -1 : 1);
        float motionY = (float) -Math.sin(angle);
        Point position = getCenter(player);
        // Spawns the bullet 10 units ahead of the barrel point; the compound assignment truncates
        // the float sum back to int.
        position.x += motionX * 10F;
        position.y += motionY * 10F;
        // Example: facing right at angle 0 gives motion (30, 0) and a spawn point 10 units right
        // of getCenter.
        Point2D.Float motion = new Point2D.Float(motionX * motionStrength, motionY * motionStrength);
        return new Bullet(false, gameField, new Point2D.Float(position.x, position.y), motion, damageRadius);
    }

    public void drawSymbol(Player player)
    {
        int lookfactor = player.getLookDirection() != Player.DIRECTION_RIGHT ? -1 : 1;
        Point position = getGripCenter(player);
        // Shifts the grip point by the pivot offset once more before converting to screen
        // coordinates; draw also gets the pivot, a horizontal scale of -1 when not facing right,
        // and the angle in degrees.
        position.x -= relativeWeaponCenter.x;
        position.y -= relativeWeaponCenter.y;
        float angle = player.getAimingAngle() * lookfactor;
        Point screen = gameField.fieldToScreen(position.x, position.y);
        getTexture().draw(screen.x, screen.y, relativeWeaponCenter.x, relativeWeaponCenter.y, player.getLookDirection() != Player.DIRECTION_RIGHT ? -1F : 1.0F, 1.0F, (float) (
                (angle * 180F) / Math.PI));
    }

    public Point getCenter(Player player)
    {
        return getGripCenter(player, gripBarrelDistance);
    }

    private Point getGripCenter(Player player)
    {
        return getGripCenter(player, 0);
    }

    /**
     * gribDistance moves the point along the aim axis: sin(angle)·d mirrored on x, cos(angle)·d on
     * y. Example: facing right, angle 0, d = -3 gives x = px+14, y = py+22-3, minus the pivot
     * (11,16), so (px+3, py+3).
     */
    private Point getGripCenter(Player player, int gribDistance)
    {
        int lookfactor = player.getLookDirection() != Player.DIRECTION_RIGHT ? -1 : 1;
        float angle = player.getAimingAngle() * lookfactor;
        int x = (int) player.getInterpolatedPosition().x + (relativeWeaponCenterPosition.x + (int) (Math.sin(angle) * gribDistance)) * lookfactor;
        int y = (int) player.getInterpolatedPosition().y + relativeWeaponCenterPosition.y + (int) (Math.cos(angle) * gribDistance);
        return new Point(x -relativeWeaponCenter.x * lookfactor, y -relativeWeaponCenter.y);
    }

    public boolean needAiming()
    {
        return true;
    }

    public boolean needsCharging()
    {
        return false;
    }

    public void loop()
    {
        // Capped at exactly 1.0 so the equality test in isReady can succeed.
        reloadProcess = Math.min(reloadProcess + 0.02F, 1.0F);
        if(loopsTillReady > 0)
            loopsTillReady--;
    }

    public boolean isReady()
    {
        // Both the shot cooldown and the reload must be finished.
        return loopsTillReady == 0 && reloadProcess == 1.0F;
    }

    public float getReloadProcess()
    {
        return reloadProcess;
    }
}
