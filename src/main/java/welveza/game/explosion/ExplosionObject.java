package welveza.game.explosion;

import java.awt.geom.Point2D;

import welveza.game.GameField;

/**
 * This abstract class is the parent class for all explosion sub-object like fireball, cloud, flame, ...
 * and manages the movement.
 *
 */
public abstract class ExplosionObject {

    // variables
    protected GameField gameField = null;
    protected Point2D.Float position = null;
    protected Point2D.Float motion = null;
    /**
     * Heat starts at 1 until a heat calculation overwrites it.
     */
    protected float heat = 1.0f;

    /**
     * Wall-clock time at construction. Life is measured from here.
     */
    protected long startTime = 0;
    protected float maxLife = 1; // seconds
    /**
     * Refreshed only in doMove, so isFinished and draw see the time of the last move.
     */
    protected float lifeSeconds = 0; // > maxLife --> object finished

    public ExplosionObject(GameField gameField, Point2D.Float position, Point2D.Float motion) {
        this.gameField = gameField;
        this.position = position;
        this.motion = motion;
        this.startTime = System.currentTimeMillis();
    }

    public abstract boolean isFinished();

    public Point2D.Float getPosition() { return position; }

    /**
     * Updates the age before move(), so subclasses move using the current lifeSeconds.
     */
    public void doMove() {
        this.lifeSeconds = (System.currentTimeMillis() - startTime) / 1000f;
        move();
    }

    protected abstract void move();

    public abstract void draw();

    public float getHeat() {
        return heat;
    }

    public void setHeat(float heat) {
        this.heat = heat;
    }
}
