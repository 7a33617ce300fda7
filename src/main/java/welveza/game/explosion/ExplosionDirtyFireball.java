/*
 * A smaller, fainter cloud that uses the dirty fireball texture. It lives 1 second at 0.7 scale
 * and 0.5 alpha; at half its life the inherited formulas give alpha (1 - 0.25) * 0.5 = 0.375 and
 * scale about 0.996 * 0.7, roughly 0.70.
 */
package welveza.game.explosion;

import java.awt.geom.Point2D;

import welveza.game.GameField;
import welveza.openGL.SmallTexture;

import org.lwjgl.opengl.GL;

/**
 * This class is the main class for drwaing and animating the dirty fireball images
 *
 */
public class ExplosionDirtyFireball extends ExplosionCloud {

    /**
     * Explosion.init calls init to fill this static texture, which every instance shares.
     */
    private static SmallTexture texture = null;
    public static void init() {
        // load texture (linear filtering)
        try {
            texture = new SmallTexture("images/explosion/dirtyfireball.png", GL.GL_LINEAR);
        } catch (Exception ex) {
            System.out.println("Error in " + ExplosionDirtyFireball.class.getSimpleName() + " during loading images.");
            ex.printStackTrace();
        }
    }

    public ExplosionDirtyFireball(GameField gameField, Point2D.Float position, Point2D.Float motion) {
        super(gameField,position,motion);
        this.maxLife = 1f;
        this.scaleFactor = 0.7f;
        this.alphaFactor = 0.5f;
    }

    /**
     * The inherited cloud draw uses this override both to centre the sprite and to draw it.
     */
    @Override
    public SmallTexture getTexture() {
        return texture;
    }
}
