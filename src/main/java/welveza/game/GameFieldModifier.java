/*
 * Carries one terrain explosion as a game object, so the same crater can be cut on every connected
 * machine. A local instance starts with a pending action, which makes the game field broadcast it
 * and then run doAction. Receiving machines build a hologram copy through create from the static
 * prototype registered by init. Their copy carries out the same explosion when the packet flags an
 * action. sendUpdate and recieveUpdate must read and write the same field order: three ints, a
 * short point count, then one short pair per polygon point.
 */
package welveza.game;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameFieldModifier extends GameObject {
    /**
     * Shared by every instance, because GameField.registerClass calls setClassID on the prototype
     * and the id identifies the type rather than an object.
     */
    private static int classID = 0;
    
    public int getClassID() {
        return classID;
    }
    
    public void setClassID(int classID) {
        GameFieldModifier.classID = classID;
    }
    
    public static void init() {
        // The prototype gets a null field and polygon; it only serves as the factory that create
        // is called on.
        GameField.registerClass(new GameFieldModifier(true, null, 0, 0, 0, null));
    }
    
    private GameField gameField = null;
    
    private Point position = null;
    private int maxRadius = 0;
    private Polygon explosionPolygon = null;
    
    public GameFieldModifier(boolean isHologram, GameField gameField, int x, int y, int maxRadius, Polygon explosionPolygon) {
        super(isHologram);
        this.gameField = gameField;
        
        position = new Point(x, y);
        this.maxRadius = maxRadius;
        this.explosionPolygon = explosionPolygon;
        
        // The action flag makes the next moveObjects pass send this object with its action bit and
        // call doAction once, after clearing the flag.
        if(!isHologram) hasAction = true;
    }
    
    public Point2D.Float getPosition() {
        return new Point2D.Float(position.x, position.y);
    }
    
    /**
     * last recieved/stored updates are processed
     */
    public void doAction() {
        GameFieldUtil.doExplosion(gameField, position.x, position.y, maxRadius, explosionPolygon);
    }

    public void doMove() {
    }
    
    public void draw() {
    }
    
    public void dispose() {
        
    }
    
    public GameObject create(GameField gameField, DataInputStream in) throws IOException {
        // A non-null empty polygon is needed here because recieveUpdate calls reset on it before
        // adding points.
        GameFieldModifier gameFieldModifier = new GameFieldModifier(true, gameField, 0, 0, 0, new Polygon());
        gameFieldModifier.recieveUpdate(in);
        return gameFieldModifier;
    }
    
    public void sendUpdate(DataOutputStream out) throws IOException {
        out.writeInt(position.x);
        out.writeInt(position.y);
        out.writeInt(maxRadius);
        
        // Point count and coordinates go out as 16-bit values, and recieveUpdate reads them back
        // the same way.
        out.writeShort(explosionPolygon.npoints);
        for(int point_nr = 0; point_nr < explosionPolygon.npoints; ++point_nr) {
            out.writeShort(explosionPolygon.xpoints[point_nr]);
            out.writeShort(explosionPolygon.ypoints[point_nr]);
        }
    }
    
    public void recieveUpdate(DataInputStream in) throws IOException {        
        position.x = in.readInt();
        position.y = in.readInt();        
        maxRadius = in.readInt();

        // Clearing first makes a repeated update replace the outline instead of appending to it.
        explosionPolygon.reset();
        int npoints = in.readShort();
        for(int point_nr = 0; point_nr < npoints; ++point_nr)
            explosionPolygon.addPoint(in.readShort(), in.readShort());
    }
}
