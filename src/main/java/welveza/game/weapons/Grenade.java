/*
 * Runs a thrown ball that blows up after a delay: each move of a non-hologram Grenade checks
 * whether lifeTime seconds have passed since startTime, then adds an Explosion and a
 * FlameExplosion at its position and sets hasAction, after which doAction removes it from the
 * field. The class ID is one static value set through setClassID; init() registers a hologram
 * prototype whose create() builds new instances from a stream. As a weapon, fireWeapon reuses
 * Ball's launch and wraps the resulting position and motion in a new Grenade.
 */
package welveza.game.weapons;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import welveza.game.GameField;
import welveza.game.GameObject;
import welveza.game.Player;
import welveza.game.explosion.Explosion;
import welveza.game.explosion.FlameExplosion;

public class Grenade extends Ball
{
    /**
     * Shared by every Grenade, so setClassID on any instance changes it for all.
     */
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
        GrenadeUI.init();
        // The registered prototype has a null field and null vectors; it is a hologram, so move()
        // never triggers its explosion.
        GameField.registerClass(new Grenade(true, null, null, null));
    }
    
    private float lifeTime;

    public Grenade(boolean isHologram, GameField gameField, Point2D.Float position, Point2D.Float motion)
    {
        super(isHologram, gameField, position, motion);
        // Seconds; move() compares it against elapsed milliseconds.
        lifeTime = 5F;

        setUI(new GrenadeUI(this, gameField));
    }
    
    public void setLifeTime(float lifeTime)
    {
    	this.lifeTime = lifeTime;
    }
    
	@Override
	public void doAction()
	{
		gameField.removeGameObject(this);
	}

    @Override
    public void move()
    {
        super.move();
        if(!isHologram)
        {
            // Example: lifeTime 5 explodes once more than 5000 ms have passed. Holograms skip
            // this.
            if(System.currentTimeMillis() - startTime > lifeTime * 1000)
            {
            	Point2D.Float newExplosionPosition = new Point2D.Float(getPosition().x, getPosition().y);
                Explosion newExplosion = new Explosion(false, gameField, newExplosionPosition);
                gameField.addGameObject(newExplosion);
                FlameExplosion flameExplosion = new FlameExplosion(false, gameField, newExplosionPosition);
                gameField.addGameObject(flameExplosion);
                
                hasAction = true;
            }
        }
    }

    public Grenade(GameField gameField)
    {
        super(gameField);
        lifeTime = 5F;
        setUI(new GrenadeUI(this, gameField));
    }

    @Override
    public GameObject fireWeapon(Player player, GameField gameField)
    {
        // The result of Ball.fireWeapon must be a Ball for this cast; only its position and motion
        // are reused.
        Ball createdBall = (Ball) super.fireWeapon(player, gameField);
        return new Grenade(false, gameField, createdBall.getPosition(), createdBall.getMotion());
    }

    @Override
    public GameObject create(GameField gameField, DataInputStream in) throws IOException
    {
        // Built as a hologram with empty vectors, then filled from the stream.
        Grenade newGrenade = new Grenade(true, gameField, new Point2D.Float(), new Point2D.Float());
        newGrenade.recieveUpdate(in);
        return newGrenade;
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
