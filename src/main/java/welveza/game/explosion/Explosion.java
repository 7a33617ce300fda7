/*
 * Plays one blast. The constructor starts the explosion sound at the blast point and seeds one
 * fireball. Unless the instance is a hologram, it also makes the field damage terrain and worms.
 * Each doMove call ages the blast, advances and prunes its sub-objects, and adds dirty fireballs
 * during the first half second. draw renders the sub-objects with blending. After 3 seconds a
 * non-hologram instance flags an action, and doAction removes it from the field. create rebuilds
 * an instance as a hologram from the two floats that sendUpdate writes.
 */
package welveza.game.explosion;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import welveza.game.GameField;
import welveza.game.GameFieldUtil;
import welveza.game.GameObject;
import welveza.openAL.OpenALSource;
import welveza.openAL.OpenALWave;
import welveza.util.MathUtil;

import org.lwjgl.openal.AL;
import org.lwjgl.opengl.GL;

/**
 * This class is the main class for drwaing and animating an explosion. It part of a game field and manages sub-explosions
 *
 */
public class Explosion extends GameObject {

    /**
     * Static, so every Explosion shares one id, and setClassID replaces it for all instances.
     */
    private static int classID = 0;
    
    @Override
    public int getClassID() {
        return classID;
    }

    @Override
    public void setClassID(int id) {
        classID = id;
    }

    protected static OpenALWave soundExplode = null;

    /**
     * Loads the textures of the four sub-object kinds and the blast sound, then registers a bare
     * prototype with GameField. A failed sound load only prints the error, and soundExplode keeps
     * its previous value.
     */
    public static void init() {
        ExplosionCloud.init();
        ExplosionFireball.init();
        ExplosionDirtyFireball.init();
        ExplosionFirering.init();
        try {
            soundExplode = OpenALWave.create("sounds/Explosion.wav");
        } catch (Exception ex) {
            System.out.println("Error in Explosion during loading sound.");
            ex.printStackTrace();
        }
        GameField.registerClass(new Explosion());
    }

    // variables
    private GameField gameField = null;
    private Point2D.Float position = null;
    private long startTime = 0;
    protected float lifeSeconds = 0;

    /**
     * Holds the live sub-objects, all of them ExplosionObject; doMove drops each one as soon as it
     * reports finished.
     */
    private ArrayList explosionObjects = new ArrayList();
    /**
     * Counts the dirty fireballs spawned so far; doMove compares it with lifeSeconds * 10.
     */
    private int dirtyFireballsCount = 0;

    private OpenALSource soundSource = new OpenALSource();

    public Explosion(boolean isHologram, GameField gameField, Point2D.Float position) {
        super(isHologram);

        this.gameField = gameField;
        // The same Point2D.Float goes to the first fireball, so recieveUpdate moving this position
        // also moves that fireball, whose motion is zero.
        this.position = position;
        this.startTime = System.currentTimeMillis();

        explosionObjects.add(new ExplosionFireball(gameField, position, new Point2D.Float()));
        dirtyFireballsCount = 0;

        // start 2D sound
        if (soundSource.bind()) {
            // Sound plays only if bind succeeds; the source is stopped, placed at the blast point
            // and set to full gain before playing.
            soundSource.stop();
            soundSource.setPos(position.x, position.y, 0);
            soundSource.setPropf(AL.AL_GAIN, 1.0f);
            soundSource.play(soundExplode);
        }

        // destroy terrain and damage all worms round about
        if (!isHologram) {
            // Only the non-hologram instance changes the field; instances built by create pass
            // true and only show and sound the blast.
            GameFieldUtil.doExplosion(gameField, (int) position.x, (int) position.y, 50, 5);
        }
    }

    /**
     * Carries no field or position and serves only as the prototype given to registerClass, whose
     * create builds real instances.
     */
    public Explosion() {
        super(true);
    }

    @Override
    public Point2D.Float getPosition() {
        return position;
    }

    @Override
    public void doAction() {
        gameField.removeGameObject(this);
    }

    @Override
    public void doMove() {
        lifeSeconds = (System.currentTimeMillis() - startTime) / 1000f;

        // manage sub explosion objects
        Iterator explosionObjectsIterator = explosionObjects.iterator();
        while (explosionObjectsIterator.hasNext()) {
            ExplosionObject explosionObject = (ExplosionObject) explosionObjectsIterator.next();
            explosionObject.doMove();

            // Iterator.remove drops finished sub-objects without breaking the loop.
            if (explosionObject.isFinished()) {
                explosionObjectsIterator.remove();
            }
        }

        // Adds at most one dirty fireball per call, and only while the count trails ten per
        // elapsed second within the first half second, so no more than five appear; at lifeSeconds
        // 0.23, counts 0, 1 and 2 still pass.
        if (dirtyFireballsCount < lifeSeconds * 10 && lifeSeconds < 0.5) {

            // The spread radius grows with age: at 0.1 s it is 50 * 0.1^0.3, about 25.
            float size = (float) (50 * Math.pow(lifeSeconds, 0.3));
            Point2D.Float objectMotion = new Point2D.Float(
                    MathUtil.inBounds(-0.25f, ((float) Math.random() - 0.5f), 0.25f),
                    MathUtil.inBounds(-0.25f, ((float) Math.random() - 0.5f), 0.25f));
            // Offsets the spawn from the centre by motion times size, so at most a quarter of size
            // on each axis.
            Point2D.Float objectPosition = new Point2D.Float(position.x + (objectMotion.x * size), position.y + (objectMotion.y * size));
            ExplosionDirtyFireball dirtyFireball = new ExplosionDirtyFireball(gameField, objectPosition, objectMotion);
            explosionObjects.add(dirtyFireball);

            dirtyFireballsCount++;
        }

        // Holograms never set hasAction here, so only the real instance triggers its own removal
        // through doAction.
        if (!isHologram && lifeSeconds > 3) {
            hasAction = true;
        }
    }

    @Override
    public void draw() {
        // disable alpha test and enable blending
        GL.glDisable(GL.GL_ALPHA_TEST);
        // Sub-objects set their own alpha through glColor4f, so blending must be on; the colour is
        // reset to opaque white afterwards.
        GL.glEnable(GL.GL_BLEND);

        Iterator explosionObjectsIterator = explosionObjects.iterator();
        while (explosionObjectsIterator.hasNext()) {
            ExplosionObject explosionObject = (ExplosionObject) explosionObjectsIterator.next();
            explosionObject.draw();
        }

        // reset color
        GL.glColor4f(1f, 1f, 1f, 1f);
    }

    @Override
    public void dispose() {
        // Releases the OpenAL source used in the constructor.
        soundSource.dispose();
    }

    @Override
    public GameObject create(GameField gameField, DataInputStream in) throws IOException {
        // The position is read first, as the sound starts from it.
        return new Explosion( true, gameField, new Point2D.Float(in.readFloat(), in.readFloat()));
    }

    @Override
    public void sendUpdate(DataOutputStream out) throws IOException {
        // Writes x then y, the order in which create and recieveUpdate read them.
        out.writeFloat(position.x);
        out.writeFloat(position.y);
    }

    @Override
    public void recieveUpdate(DataInputStream in) throws IOException {
        position.x = in.readFloat();
        position.y = in.readFloat();
    }
}
