/*
 * A glow variant of a flame. It moves and fades like a flame but draws in two layers. draw places
 * a faint background sprite at 1.25 times size, and drawGlow, which FlameExplosion calls after all
 * flames, adds a brighter foreground on top.
 */
package welveza.game.explosion;

import java.awt.Point;
import java.awt.geom.Point2D;

import welveza.game.GameField;
import welveza.openGL.SmallTexture;
import welveza.util.MathUtil;

import org.lwjgl.opengl.GL;

/**
 * This class is the main class for drwaing and animating the glow images
 *
 */
public class FlameExplosionGlow extends FlameExplosionFlame {

    /**
     * textures
     */
    private static SmallTexture texture_background = null;
    private static SmallTexture texture_foreground = null;

    public static void init() {
        // load texture (linear filtering)
        try {
            texture_background = new SmallTexture("images/fire/glow_background.png", GL.GL_LINEAR);
            texture_foreground = new SmallTexture("images/fire/glow_foreground.png", GL.GL_LINEAR);
        } catch (Exception ex) {
            System.out.println("Error in " + FlameExplosionGlow.class.getSimpleName() + " during loading images.");
            ex.printStackTrace();
        }
    }

    public FlameExplosionGlow(GameField gameField, Point2D.Float position, Point2D.Float motion) {
        super(gameField, position, motion);
        // Adds another -5 up to 5 seconds to the inherited life, giving 0 up to 20.
        this.maxLife += (Math.random() - 0.5) * 10;
    }

    @Override
    public void draw() {
        // set alpha
        float alpha = MathUtil.inBounds(0f, 1f - (lifeSeconds - maxLife + 3)/3, 1f);
        float scale = 1.25f * alpha * scaleFactor;
        // The background uses 30% of the fade alpha, while drawGlow's foreground uses 50%.
        GL.glColor4f(1f, 1f, 1f, 0.3f * alpha * alphaFactor);

        draw( texture_background, scale);
    }

    public void drawGlow() {
        // set alpha
        float alpha = MathUtil.inBounds(0f, 1f - (lifeSeconds - maxLife + 3)/3, 1f);
        float scale = alpha * scaleFactor;
        GL.glColor4f(1f, 1f, 1f, 0.5f * alpha * alphaFactor);

        draw( texture_foreground, scale);
    }

    /**
     * Centres the given texture on the position and rotates it by the flame's angle, so both
     * layers share one placement.
     */
    private void draw( SmallTexture texture, float scale) {
        // gamefield background image at xy pos
        Point screen = gameField.fieldToScreen((int)position.x, (int)position.y);
        screen.x -= texture.getImage().getWidth()/2;
        screen.y -= texture.getImage().getHeight()/2;
        texture.draw( screen.x, screen.y, scale, scale, (float)Math.toDegrees( angle));
    }
}
