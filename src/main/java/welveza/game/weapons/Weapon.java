/*
 * Sets out what a weapon must do: fire a new game object, draw itself for a player, report its
 * barrel point and whether it needs aiming or charging, advance once per tick, and report
 * readiness and reload progress.
 */
package welveza.game.weapons;

import java.awt.Point;

import welveza.game.GameField;
import welveza.game.GameObject;
import welveza.game.Player;

public interface Weapon 
{
    /**
     * Both implementations shown return null while the weapon is not ready.
     */
    public GameObject fireWeapon(Player player, GameField gameField);
    public void drawSymbol(Player player);
    public Point getCenter(Player player);
    public boolean needAiming();
    public boolean needsCharging();
    public void loop();
    public boolean isReady();
    public float getReloadProcess();
}
