/*
 * Animates one flame. While it is over empty field it falls under gravity with damping; on any
 * other dot it stops. It also spins slowly and steps through a set of flame frames. It lives 5 to
 * 15 seconds, shrinking and fading over its last three.
 */
package welveza.game.explosion;

import java.awt.Point;
import java.awt.geom.Point2D;

import welveza.game.GameField;
import welveza.game.WormUI;
import welveza.openGL.SmallTexture;
import welveza.util.MathUtil;

import org.lwjgl.opengl.GL;

/**
 * This class is the main class for drwaing and animating the flame images
 *
 */
public class FlameExplosionFlame extends ExplosionObject {

    /**
     * textures
     */
    private static SmallTexture[] textures_flame = null;
    public static void init() {
        // load textures
        try {
            // All frames share one static array, and getTexture picks among them.
            textures_flame = WormUI.loadTextures("images/fire/flame");
        } catch (Exception ex) {
            System.out.println("Error in " + FlameExplosionFlame.class.getSimpleName() + " during loading images.");
            ex.printStackTrace();
        }
    }

    protected float scaleFactor = 1.5f;
    protected float alphaFactor = 1f;
    protected float texture_nr = 0.0f;
    protected float angle = 0.0f;
    protected float rotation = 0.0f;

    public FlameExplosionFlame(GameField gameField, Point2D.Float position, Point2D.Float motion) {
        super(gameField, position, motion);
        // maxLife falls between 5 and 15 seconds; rotation is under 0.025 radians per move in
        // either direction.
        this.maxLife = 10 + (float)(Math.random() - 0.5) * 10;
        this.rotation = (float)(Math.random() - 0.5) / 20;
        this.texture_nr = (float)Math.random() * 16;
    }

    @Override
    public boolean isFinished() {
        return (lifeSeconds > maxLife);
    }

    @Override
    protected void move() {

        // motion while the field dot is empty
        if (gameField.getDot( (int)position.x, (int)position.y) == GameField.DOTMAP_BACKGROUND) {
            // Gravity is added first, then both axes are damped by 0.98; on a non-background dot
            // motion is zeroed, so the flame stays put until that dot becomes background.
            this.motion.y += GameField.GRAVITY;
            this.motion.x *= 0.98;
            this.motion.y *= 0.98;

            position.x += motion.x;
            position.y += motion.y;

        } else { // hit background
            motion.x = 0f;
            motion.y = 0f;
        }

        angle += rotation;
    }

    @Override
    public void draw() {
        // set alpha
        float alpha = MathUtil.inBounds(0f, 1f - (lifeSeconds - maxLife + 3)/3, 1f);
        // Alpha stays 1 until three seconds before maxLife, then falls linearly to 0: with maxLife
        // 8, at 6 s it is 1 - (6 - 8 + 3)/3, about 0.67.
        GL.glColor4f(1f, 1f, 1f, alpha * alphaFactor);

        SmallTexture texture = getTexture();

        // gamefield background image at xy pos
        Point screen = gameField.fieldToScreen((int)position.x, (int)position.y);
        screen.x -= texture.getImage().getWidth()/2;
        screen.y -= texture.getImage().getHeight()/2;
        // Scale follows alpha, so the flame shrinks as it fades.
        float scale = alpha * scaleFactor;
        texture.draw( screen.x, screen.y, scale, scale, (float)Math.toDegrees( angle));
    }

    public SmallTexture getTexture() {
        // Each call advances the frame by up to 0.2, so a frame lasts about ten calls on average,
        // and the modulo wraps past the last frame. Because calling it changes state, draw calls
        // it once.
        texture_nr += (Math.random() / 5);
        return textures_flame[(int)texture_nr % textures_flame.length];
    }

    public void dispose() {
    }
}
