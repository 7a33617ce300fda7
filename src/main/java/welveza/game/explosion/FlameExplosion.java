/*
 * Runs a long fire burst. The constructor fans 196 sub-objects around the blast point, alternating
 * flames and glows, and also registers each one in a static list shared by every FlameExplosion.
 * Each doMove call advances the sub-objects, lets those with more than a second left burn nearby
 * game objects, shortens the life of cold ones, and drops finished ones from both lists. Alongside
 * this, heatCalculation refreshes the heat of five shared objects per call. draw renders every
 * sub-object and then the glow foregrounds on top. A non-hologram instance flags its removal after
 * 20 seconds.
 */
package welveza.game.explosion;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import welveza.game.GameField;
import welveza.game.GameObject;
import welveza.util.MathUtil;

import org.lwjgl.opengl.GL;

/**
 * This class is the main class for drwaing and animating the flame explosion. It part of a game field and manages sub-explosions
 *
 */
public class FlameExplosion extends GameObject {

    /**
     * Static, so every FlameExplosion shares one id, and setClassID replaces it for all instances.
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

    /**
     * Loads the flame and glow textures and registers a bare prototype whose create builds real
     * instances.
     */
    public static void init() {
        FlameExplosionFlame.init();
        FlameExplosionGlow.init();
        GameField.registerClass( new FlameExplosion());
    }

    // all explosion objects
    private static ArrayList allExplosionObjects = new ArrayList();
    /**
     * This is a round-robin cursor into the shared list, which holds the sub-objects of every live
     * burst so that overlapping bursts heat each other. The cursor survives between calls, so each
     * call continues where the last one stopped.
     */
    private static int heatCalculationIndex = 0;
    private static synchronized void addExplosionObject( ExplosionObject explosionObject) {
        allExplosionObjects.add( explosionObject);
    }
    private static synchronized void removeExplosionObject( ExplosionObject explosionObject) {
        allExplosionObjects.remove( explosionObject);
    }
    /**
     * Recomputes heat for five objects per call, wrapping the cursor at the list end before each
     * read; with 196 objects, a full pass takes 40 calls.
     */
    private static synchronized void heatCalculation() {
        if ( allExplosionObjects.isEmpty()) {
            return;
        }

        for (int calculation_nr = 0; calculation_nr < 5; calculation_nr++) {
            if ( heatCalculationIndex >= allExplosionObjects.size()) {
                heatCalculationIndex = 0;
            }
            // for the heat calculation object
            ExplosionObject calculationObject = (ExplosionObject) allExplosionObjects.get( heatCalculationIndex);
            // Heat is rebuilt from zero on every visit.
            calculationObject.heat = 0;

            // for all other objects
            for (int object_nr = 0; object_nr < allExplosionObjects.size(); object_nr++) {
                ExplosionObject explosionObject = (ExplosionObject) allExplosionObjects.get( object_nr);
                // Each object within a Manhattan distance under 10, the object itself included at
                // distance 0, adds distance/100, so a neighbour 6 units away adds 0.06.
                float distance = Math.abs(calculationObject.position.x - explosionObject.position.x) + Math.abs(calculationObject.position.y - explosionObject.position.y);
                if (distance < 10) {
                    calculationObject.heat += distance/100;
                }
            }
            heatCalculationIndex++;
        }
    }

    // variables
    private GameField gameField = null;
    private Point2D.Float position = null;
    private long startTime = 0;
    protected float lifeSeconds = 0;

    private ArrayList explosionObjects = new ArrayList();

    public FlameExplosion(boolean isHologram, GameField gameField, Point2D.Float position) {
        super(isHologram);

        this.gameField = gameField;
        this.position = position;
        this.startTime = System.currentTimeMillis();

        // init flames
        int angleSteps = 14*14;
        // 196 steps of 2π/196 radians give an even fan; even steps make flames and odd steps make
        // glows, 98 of each.
        float angle = 0;
        float angleIncrement = (float)(2*Math.PI) / angleSteps;
        for (int step_nr = 0; step_nr < angleSteps; step_nr++) {
            // Speed runs from 0.5 up to 10.5, and the -0.9 shifts vertical motion by -0.9 times
            // speed, so angle 0 at speed 2 gives (2, -1.8).
            float flameSpeed = 0.5f + ((float)Math.random() * 10);
            // Each flame gets its own position object, since move changes it in place.
            Point2D.Float flamePosition = new Point2D.Float( position.x, position.y);
            Point2D.Float flameMotion = new Point2D.Float( flameSpeed * (float)Math.cos(angle), flameSpeed * ((float)Math.sin(angle) - 0.9f));

            ExplosionObject flame = null;
            if (step_nr % 2 == 0) {
                flame = new FlameExplosionFlame(gameField, flamePosition, flameMotion);
            } else {
                flame = new FlameExplosionGlow(gameField, flamePosition, flameMotion);
            }
            explosionObjects.add(flame);
            // Registered in the shared list so heatCalculation sees it; doMove removes it again
            // when it finishes.
            FlameExplosion.addExplosionObject(flame);

            angle += angleIncrement;
        }
    }

    /**
     * Carries no field or position and serves only as the prototype given to registerClass.
     */
    public FlameExplosion() {
        super(true);
    }

    @Override
    public Point2D.Float getPosition() {
        return position;
    }

    @Override
    public void doAction() {
        gameField.removeGameObject( this);
    }

    @Override
    public void doMove() {
        lifeSeconds = (System.currentTimeMillis() - startTime) / 1000f;

        // Runs once per instance per call, so with several bursts alive the shared heat refresh
        // advances faster.
        heatCalculation();

        // all sub explosion objects
        Iterator explosionObjectsIterator = explosionObjects.iterator();
        while( explosionObjectsIterator.hasNext()) {
            ExplosionObject explosionObject = (ExplosionObject)explosionObjectsIterator.next();
            explosionObject.doMove();

            // damage all worms round about
            if (explosionObject.lifeSeconds < explosionObject.maxLife - 1) {
                // This damage step runs only while more than one second of life remains. It burns
                // game objects found within 40 whose point at y + 15 or y - 5 lies within 15,
                // using the sub-object's heat clamped to 0.2 through 1.
                ArrayList gameObjects = gameField.getGameObjects(explosionObject.position, 40);
                Iterator gameObjectsIterator = gameObjects.iterator();
                while(gameObjectsIterator.hasNext()) {
                    GameObject gameObject = (GameObject) gameObjectsIterator.next();

                    double distanceFoot = explosionObject.position.distance(gameObject.getPosition().x, gameObject.getPosition().y + 15);
                    double distanceHead = explosionObject.position.distance(gameObject.getPosition().x, gameObject.getPosition().y + -5);
                    if (distanceFoot <= 15 || distanceHead <= 15) {
                        gameObject.burn( MathUtil.inBounds(0.2f, explosionObject.heat, 1f));
                    }
                }
            }

            // change lifespan
            if ( explosionObject.heat < 0.2) {
                // A cold object loses 0.03 seconds of maxLife per call, so isolated flames die
                // early; this also brings forward the damage cut-off and the fade in draw.
                explosionObject.maxLife -= 0.03;
            }

            if( explosionObject.isFinished()) {
                // Removal from both lists keeps the shared heat calculation from counting flames
                // that have ended.
                explosionObjectsIterator.remove();
                removeExplosionObject( explosionObject);
            }
        }

        // Sub-objects start with under 20 seconds of life and only lose life afterwards, the same
        // limit this check uses.
        if (!isHologram && lifeSeconds > 20) {
            hasAction = true;
        }
    }

    @Override
    public void draw() {
        // disable alpha test and enable blending
        GL.glDisable(GL.GL_ALPHA_TEST);
        // Sub-objects set their own alpha through glColor4f, so blending must be on.
        GL.glEnable(GL.GL_BLEND);

        // draw all flames objects
        Iterator explosionObjectsIterator = explosionObjects.iterator();
        while( explosionObjectsIterator.hasNext()) {
            ExplosionObject explosionObject = (ExplosionObject)explosionObjectsIterator.next();
            explosionObject.draw();
        }

        // draw all glow object
        explosionObjectsIterator = explosionObjects.iterator();
        // The second pass draws every glow's foreground above all the flames and glow backgrounds.
        while( explosionObjectsIterator.hasNext()) {
            ExplosionObject explosionObject = (ExplosionObject)explosionObjectsIterator.next();
            if (explosionObject instanceof FlameExplosionGlow) {
                ((FlameExplosionGlow)explosionObject).drawGlow();
            }
        }

        // reset color
        GL.glColor4f(1f, 1f, 1f, 1f);
    }

    @Override
    public void dispose() {
    }

    /**
     * Builds a hologram at the two floats read, x first, so the copy only shows flames and never
     * flags its own removal.
     */
    @Override
    public GameObject create(GameField gameField, DataInputStream in) throws IOException {
        // The position is read first, as the flames start from it.
        return new FlameExplosion( true, gameField, new Point2D.Float(in.readFloat(), in.readFloat()));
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
