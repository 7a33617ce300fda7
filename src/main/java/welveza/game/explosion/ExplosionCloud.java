package welveza.game.explosion;

import java.awt.Point;
import java.awt.geom.Point2D;

import welveza.game.GameField;
import welveza.openGL.SmallTexture;
import welveza.util.MathUtil;

import org.lwjgl.opengl.GL;

/**
 * This class is the main class for drwaing and animating the cloud images
 *
 */
public class ExplosionCloud extends ExplosionObject {

    private static SmallTexture texture = null;
    public static void init() {
        // load texture (linear filtering)
        try {
            // On failure texture stays null.
            texture = new SmallTexture("images/explosion/cloud.png", GL.GL_LINEAR);
        } catch (Exception ex) {
            System.out.println("Error in " + ExplosionCloud.class.getSimpleName() + " during loading images.");
            ex.printStackTrace();
        }
    }

    // variables
    float scaleFactor = 0.5f;
    float alphaFactor = 0.5f;
    protected float angle = 0.0f;
    protected float rotation = 0.0f;

    public ExplosionCloud(GameField gameField, Point2D.Float position, Point2D.Float motion) {
        super(gameField, position, motion);
        this.maxLife = 1f;
        // The start angle is random in [0, 2π). The spin is at most π/4 rad, or 45°, per second of
        // life.
        this.angle = (float) (Math.random() * 2 * Math.PI);
        this.rotation = (float) ((Math.random() * 2 * Math.PI) / 8);
    }

    @Override
    protected void move() {
        // set new x and y
        position.x += motion.x;
        position.y += motion.y;
    }

    @Override
    public void draw() {
        // set alpha
        GL.glColor4f(1f, 1f, 1f, MathUtil.inBounds(0f, (1f - (float) Math.pow(lifeSeconds / maxLife, 2)), 1f) * alphaFactor);

        // gamefield background image at xy pos
        Point screen = gameField.fieldToScreen((int) position.x, (int) position.y);
        // Offsets by half the size of the drawn texture, which each subclass gives through
        // getTexture().
        screen.x -= getTexture().getImage().getWidth() / 2;
        screen.y -= getTexture().getImage().getHeight() / 2;
        // Scale grows from 0 to 1.25 × scaleFactor at t = maxLife, e.g. 0.5 × 1.25 = 0.625 for a
        // cloud.
        float scale = (float) (Math.pow(lifeSeconds / maxLife, 0.2) + (lifeSeconds / maxLife) / 4) * scaleFactor;
        // Goes through getTexture() so each subclass draws its own image.
        getTexture().draw(screen.x, screen.y, scale, scale, (float) (((angle + rotation * lifeSeconds) * 180) / Math.PI));
    }

    public SmallTexture getTexture() {
        return texture;
    }

    @Override
    public boolean isFinished() {
        // Strictly greater, so the object is still drawn at exactly maxLife.
        return (lifeSeconds > maxLife);
    }

    public void dispose() {
    }
}
