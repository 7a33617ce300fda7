/*
 * Moves a Bullet drawn by RocketUI that falls under constant gravity: after Bullet's own move,
 * each step adds 0.05 to vertical motion and turns the sprite to face its motion. The class ID is
 * one static value shared by all Rockets; init() registers a hologram prototype, and create()
 * rebuilds a Rocket from a stream. sendUpdate and recieveUpdate only delegate to Bullet.
 */
package welveza.game.weapons;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import welveza.game.GameField;
import welveza.game.GameObject;

public class Rocket extends Bullet
{
    private static int classID = 0;

    @Override
    public int getClassID()
    {
        return classID;
    }

    @Override
    public void setClassID(int newClassID)
    {
        classID = newClassID;
    }

    public static void init()
    {
        RocketUI.init();
        GameField.registerClass(new Rocket(true, null, null, null));
    }

    public Rocket(boolean isHologram, GameField gameField, Point2D.Float position, Point2D.Float motion, int damageRadius)
    {
        super(isHologram, gameField, position, motion, damageRadius);
        setUI(new RocketUI(this, gameField));
    }

    public Rocket(boolean isHologram, GameField gameField, Point2D.Float position, Point2D.Float motion)
    {
        // Defaults the damage radius to 25, against DesertEagle's bullet radius of 10.
        this(isHologram, gameField, position, motion, 25);
    }

    public void setLifeTime(float lifeTime)
    {
        // Writes the lifeTime field inherited from Bullet.
        this.lifeTime = lifeTime;
    }

    @Override
    public void move()
    {
        super.move();
        // Added after super.move(), so the change affects the following step. Example: starting
        // from motion.y 0, twenty moves raise it to about 1.
        motion.y += 0.05F;
        // Keeps the sprite pointing along the current flight direction.
        angle = getMotionAngle();
    }

    @Override
    public GameObject create(GameField gameField, DataInputStream in) throws IOException
    {
        // Created as a hologram with empty vectors; recieveUpdate then sets its state.
        Rocket newRocket = new Rocket(true, gameField, new Point2D.Float(), new Point2D.Float());
        newRocket.recieveUpdate(in);
        return newRocket;
    }

    @Override
    public void sendUpdate(DataOutputStream out) throws IOException
    {
        super.sendUpdate(out);
    }

    @Override
    public void recieveUpdate(DataInputStream in) throws IOException
    {
        super.recieveUpdate(in);
    }

}
