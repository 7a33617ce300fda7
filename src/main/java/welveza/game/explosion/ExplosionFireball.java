/*
 * The main cloud of a blast, using the fireball texture at full scale and alpha for 1.5 seconds.
 * Explosion adds one with zero motion at the blast centre. At 0.75 s the inherited formulas give
 * alpha 0.75 and scale about 0.996.
 */
package welveza.game.explosion;

import java.awt.geom.Point2D;

import welveza.game.GameField;
import welveza.openGL.SmallTexture;

import org.lwjgl.opengl.GL;

/**
 * This class is the main class for drwaing and animating the fireball images
 *
 */
public class ExplosionFireball extends ExplosionCloud {

    /**
     * Explosion.init calls init to fill this static texture, which every instance shares.
     */
    private static SmallTexture texture = null;
    public static void init() {
        // load texture (linear filtering)
        try {
            texture = new SmallTexture("images/explosion/fireball.png", GL.GL_LINEAR);
        } catch (Exception ex) {
            System.out.println("Error in " + ExplosionFireball.class.getSimpleName() + " during loading images.");
            ex.printStackTrace();
        }
    }

    public ExplosionFireball(GameField gameField, Point2D.Float position, Point2D.Float motion) {
        super(gameField,position,motion);
        this.maxLife = 1.5f;
        this.scaleFactor = 1f;
        this.alphaFactor = 1f;
    }

    /**
     * The inherited cloud draw uses this override both to centre the sprite and to draw it.
     */
    @Override
    public SmallTexture getTexture() {
        return texture;
    }
}
