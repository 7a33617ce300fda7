/*
 * A ring-shaped cloud variant using the firering texture. It lives 1.5 seconds at full alpha and
 * 1.2 times scale, so it grows wider than the fireball. Fading and growth follow the inherited
 * cloud formulas.
 */
package welveza.game.explosion;

import java.awt.geom.Point2D;

import welveza.game.GameField;
import welveza.openGL.SmallTexture;

import org.lwjgl.opengl.GL;

/**
 * This class is the main class for drwaing and animating the firering images
 *
 */
public class ExplosionFirering extends ExplosionCloud {

    /**
     * Explosion.init calls init to fill this static texture, which every instance shares.
     */
    private static SmallTexture texture = null;
    public static void init() {
        // load texture (linear filtering)
        try {
            texture = new SmallTexture("images/explosion/firering.png", GL.GL_LINEAR);
        } catch (Exception ex) {
            System.out.println("Error in " + ExplosionFirering.class.getSimpleName() + " during loading images.");
            ex.printStackTrace();
        }
    }

    public ExplosionFirering(GameField gameField, Point2D.Float position, Point2D.Float motion) {
        super(gameField,position,motion);
        this.maxLife = 1.5f;
        this.scaleFactor = 1.2f;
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
