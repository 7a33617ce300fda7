package welveza.game;

import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

import welveza.network.GameInfo;
import welveza.network.UDPNetwork;
import welveza.network.UDPNetworkListener;
import welveza.openGL.BigTexture;
import welveza.util.Queue;

import org.lwjgl.Display;
import org.lwjgl.Sys;
import org.lwjgl.input.Mouse;

/**
 * Worms game field.
 */
public class GameField implements UDPNetworkListener{
    public final static byte DOTMAP_BACKGROUND   = 0;
    public final static byte DOTMAP_GROUND_WEAK  = 1; 
    public final static byte DOTMAP_GROUND_HARD  = 12;

    
    public final static float GRAVITY = .1f;
    
    /*
     * Handling of object and class ids.
     */
    private static int nextClassID = 1;
    private static HashMap id2Class = new HashMap(); 
    
    public static void registerClass(GameObject objectClass) {
        objectClass.setClassID(nextClassID);
        id2Class.put(new Integer(objectClass.getClassID()), objectClass);
        System.out.println("registerClass: " + objectClass.getClassID() + " = " + objectClass);

        // Consistency check.
        for(int classID = 1; classID <= nextClassID; ++classID) {
            GameObject object = (GameObject)id2Class.get(new Integer(classID));
            if(object.getClassID() != classID) {
                System.out.println("Error in " + object + " due to wrong classID!");
                System.exit(-1);
            }
        }
        
        nextClassID++;
    }
    
    private String fieldName = null;
    
    private int width = 0;
    private int height = 0;
    private BigTexture landscapeFront = null;
    private BigTexture landscapeBack = null;
    private byte dotMap[] = null;

    private Point2D.Float position = null;
    private Point2D.Float scrollToPoint = null;    
    private float scrollSpeed = 0f;

    private float shakeStrength = 0;
    
    private double startTime = 0;
    private double frameTime = 1.0/60.0;
    private long frame = 0;
        
    private ArrayList gameObjects = new ArrayList();    
    private ArrayList gameObjectsAdd = new ArrayList();
    private ArrayList gameObjectsRemove = new ArrayList();
    
    private GameFieldObjectFinder objectFinder = null;
    
    // Transmission of gameobject classes and objectids.
    private UDPNetwork network = null;
    private int networkID = 0;
    private int nextObjectID = 1;
    private HashMap holograms = new HashMap();
    
    private Queue recievedPackets = new Queue();

    private Point mousePosition = null;
    
    /**
     * Creates a new worms game field from a given file.
     * @param fieldName name of level file without extension
     * @throws Exception
     */
    public GameField(String fieldName, UDPNetwork network, int networkID) throws Exception {
        this.fieldName = fieldName;
        this.network = network;
        this.networkID = networkID;
        nextObjectID |= this.networkID << 24;
            
        network.addUDPNetworkListener(this);
        
        // Load textures
        landscapeBack = new BigTexture(fieldName + "_back.png",
                BigTexture.FORMAT_RGB, true);
        landscapeFront = new BigTexture(fieldName + "_front.png",
                BigTexture.FORMAT_RGBA, false);
        
        // Width and height are taken from the landscape texture.
        width = landscapeFront.getImage().getWidth();
        height = landscapeFront.getImage().getHeight();
                
        // Load dot map
        Image dotMapImage = new ImageIcon(fieldName + "_dotMap.png").getImage();
        PixelGrabber grabber = new PixelGrabber(dotMapImage, 0, 0, width, height, false);
        try {
            grabber.grabPixels();
            dotMap = (byte[])grabber.getPixels();            
        } catch (Exception e) {
            System.out.println("Loading dot map failed due to " + e);
            System.exit(-1);
        }
    
        // Remove destroyed dots from texture.
        BufferedImage landscapeFrontTexture = landscapeFront.getImage();
        for(int y=0; y<height; ++y) {
            for(int x=0; x<width; ++x) {
                if(getDot(x, y) == DOTMAP_BACKGROUND)
                    landscapeFrontTexture.setRGB(x, y, 
                        landscapeFrontTexture.getRGB(x, y) & 0x00FFFFFF);
            }
        }
        landscapeFront.update(0, 0, width, height);
        

        
        // Initially the level is centered on the screen.
        position = new Point2D.Float((-width+Display.getWidth())/2, (-height+Display.getHeight())/2);
        
        mousePosition = new Point(width/2, height/2);
        
        scrollToPoint = new Point2D.Float(position.x, position.y);
        
        objectFinder = new GameFieldObjectFinder(this);
    }

    /**
     * Returns system time in seconds. 
     * @return system time
     */
    private double getTime() {
        return (double)Sys.getTime() / Sys.getTimerResolution();
    }
    
    /*
     * Returns the time in seconds at which the given frame starts. 
     * @return frame time
     */
    public double getTime(long frame) {
        return startTime + frame * frameTime;
    }

    /**
     * Starts the object movement at a given frame.
     * @param frame frame at which movement should start 
     */
    public void start(int frame) {
        this.frame = frame;
        startTime = getTime() - frame * frameTime;
    }
    
    public long getFrame() {
        return frame;
    }
    
    public void doMove() {
        // Move as often as neccessary.
        double time = getTime();
        int currentFrame = (int)((time - startTime)/frameTime);
        
        // If the rounded up time is closer, prefer that.
        if(currentFrame == frame)
            currentFrame = (int)((time - startTime + frameTime/2)/frameTime);        
        
        // If the rounded down time difference is twice as long as one frame, prefer that.
        if(currentFrame > frame + 1)
            currentFrame = (int)((time - startTime - frameTime/2)/frameTime);
        
        if(Mouse.dx != 0 || Mouse.dy != 0 || Mouse.dwheel != 0) {
            mousePosition.x += Mouse.dx;
            mousePosition.y -= Mouse.dy; 
            
            if(mousePosition.x < 0) mousePosition.x = 0;
            if(mousePosition.x >= width) mousePosition.x = width-1;
            if(mousePosition.y < 0) mousePosition.y = 0;
            if(mousePosition.y >= height) mousePosition.y = height-1;
        }
        
        while(frame < currentFrame) {
            moveObjects();
            ++frame;
        }
    }
    
    private DataOutputStream packetOutputStream = null;
    
    private void getPacketOutputStream() throws IOException {
        if(packetOutputStream != null)
            return;
         
        packetOutputStream = network.getPacketOutputStream();
        
        // The first eight bytes identify the current frame.
        packetOutputStream.writeLong(frame);
    }

    private void sendGameObject(GameObject gameObject) {
        try {
            getPacketOutputStream();
            
            // First classID
            packetOutputStream.writeInt(gameObject.getClassID());

            // Second objectID
            packetOutputStream.writeInt(gameObject.objectID);
            packetOutputStream.writeBoolean(gameObject.hasAction());

            // Third whatever message is needed
            gameObject.sendUpdate(packetOutputStream); 
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        gameObject.lastUpdateFrame = frame;
    }
    
    private void moveObjects() {
        processPackets();
        
        // Send updates for new and moved data.
        boolean oldObjects = false;
        
        Iterator sendObjectIterator = gameObjects.iterator();
        while(sendObjectIterator.hasNext()) {
            GameObject gameObject = (GameObject)sendObjectIterator.next();
            
            // Ignore holograms
            if(gameObject.isHologram()) continue;
            
            // Send objects with actions or pending updates.
            if(gameObject.hasAction() || gameObject.needsUpdate()) {
                gameObject.setNeedsUpdate(false);
                sendGameObject(gameObject);
            } else if(gameObject.lastUpdateFrame < frame - 30) {
                oldObjects = true;
            }
        }
        
        if(packetOutputStream != null || oldObjects) {
            Iterator oldObjectsIterator = gameObjects.iterator();
            while(oldObjectsIterator.hasNext() && ((packetOutputStream == null) ||  network.getBytesLeft() > 200)) {
                GameObject gameObject = (GameObject)oldObjectsIterator.next();

                // Ignore holograms
                if(gameObject.isHologram()) continue;
                
                if(gameObject.lastUpdateFrame < frame - 30) {
                    sendGameObject(gameObject);
                }
            }
            
            network.sendPacket();
            packetOutputStream = null;
        }
         
        // Do actions in a separate loop, so all objects which move to the same
        // field see the field without modifications.
    
        // Do the actions.
        Iterator doActionIterator = gameObjects.iterator();
        while(doActionIterator.hasNext()) {
            GameObject gameObject = (GameObject)doActionIterator.next();
            if(gameObject.hasAction()) {
                gameObject.setHasAction(false);
                gameObject.doAction();
            }
         }
        
        // Add all objects created during DoAction().
        Iterator gameObjectsAddIterator = gameObjectsAdd.iterator();
        while(gameObjectsAddIterator.hasNext()) {
            GameObject gameObject = (GameObject)gameObjectsAddIterator.next();
            sendGameObject(gameObject);
        }
        
        gameObjects.addAll(gameObjectsAdd);
        objectFinder.addAll(gameObjectsAdd);
        gameObjectsAdd.clear();

        // Remove all objects which should be removed.
        objectFinder.removeAll(gameObjectsRemove);
        
        // First delete the objects.
        Iterator removeObjectsIterator = gameObjectsRemove.iterator();
        while(removeObjectsIterator.hasNext())
            ((GameObject)removeObjectsIterator.next()).dispose();
        
        // Then remove them from the ArrayList
        gameObjects.removeAll(gameObjectsRemove);
        gameObjectsRemove.clear();
        
        // Calculate new positions of objects.
        Iterator doMoveIterator = gameObjects.iterator();
        while(doMoveIterator.hasNext()) {
            GameObject gameObject = (GameObject)doMoveIterator.next();
            gameObject.updateLastPosition();
            gameObject.doMove();
            objectFinder.moved(gameObject);
        }
    }
 
    /**
     * Adds a game object to the game.
     * @param object game object 
     */
    public void addGameObject(GameObject object) {
        gameObjectsAdd.add(object);
        
        object.objectID = nextObjectID;
        ++nextObjectID;
    }
    
    /**
     * Marks a game object for removal.
     * @param object game object 
     */
    public void removeGameObject(GameObject object) {
        gameObjectsRemove.add(object);
    }
    
    /**
     * Returns all objects closer than a maximum distance.
     * @param position a 2D position 
     * @param distance maximum distance 
     */
    public ArrayList getGameObjects(Point2D.Float position, float distance) {
        return objectFinder.getGameObjects(position, distance);
    }
    
    /**
     * Scrolls the game so the given point is in the middle of the screen.
     * @param a point relative to the upper left corner of the map
     */
    public void scrollTo(float x, float y) {
        float scrollToX = -x + Display.getWidth()/2;
        float scrollToY = -y + Display.getHeight()/2;
        
        // Make sure there's nothing to see out of the map.
        if(scrollToX > 0)
            scrollToX = 0;
        if(scrollToY > 0)
            scrollToY = 0;
        if(-scrollToX + Display.getWidth() > width)
            scrollToX = Display.getWidth() - width;
        if(-scrollToY + Display.getHeight() > height)
            scrollToY = Display.getHeight() - height;
        
        scrollToPoint = new Point2D.Float(scrollToX, scrollToY);
    }
    
    public void doScroll() {
        float dx = scrollToPoint.x - position.x;
        float dy = scrollToPoint.y - position.y;
        
        float distance = (float)Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        if(distance > .01) {
            scrollSpeed = (scrollSpeed + distance) / 10f;
            
            position.x += dx * scrollSpeed / distance;
            position.y += dy * scrollSpeed / distance;
        }
        
        position.x += 25 * (Math.random()-.5) * shakeStrength;
        position.y += 25 * (Math.random()-.5) * shakeStrength;
        shakeStrength *= .98;        
    }

    public void shake(float shakeStrength) {
        this.shakeStrength = Math.min(1, this.shakeStrength + shakeStrength);
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public Point fieldToScreen(int x, int y) {
        return new Point(x + (int)position.x, y + (int)position.y);
    }
    
    public Point screenToField(int x, int y) {
        return new Point(x - (int)position.x, y - (int)position.y);
    }
    
    /**
     * Returns the byte code of a given point where the upper left corner is
     * the origin.
     * @param x x coordinate of point
     * @param y y coordinate of point
     * @return byte code of dot
     */
    public byte getDot(int x, int y) {
        if(x >= 0 && x < width && y >= 0 && y < height)
            return dotMap[x + y*width];
        else
            return DOTMAP_BACKGROUND;
    }
    
    /**
     * Sets the byte code of a given point where the upper left corner is
     * the origin.
     * @param x x coordinate of point
     * @param y y coordinate of point
     * @param dot byte code of dot
     */
    public void setDot(int x, int y, byte dot) {
        if(x >= 0 && x < width && y >= 0 && y < height)
            dotMap[x + y*width] = dot;
    }
    
    public float getHardness(int x, int y) {
        if(x >= 0 && x < width && y >= 0 && y < height) {
            byte value = dotMap[x + y*width];
            if(value == DOTMAP_BACKGROUND)
                return 0;
            else if(DOTMAP_GROUND_WEAK <= value && value <= DOTMAP_GROUND_HARD)
                return ((value - DOTMAP_GROUND_WEAK + 1) / (1f*(DOTMAP_GROUND_HARD - DOTMAP_GROUND_WEAK + 1)));
            else
                return 0;
        } else
            return 0;
    }
    
    public BigTexture getForegroundTexture() {
        return landscapeFront;
    }
    
    public BigTexture getBackgroundTexture() {
        return landscapeBack;
    }

    public Point getMousePosition() {
        return mousePosition;        
    }
    
    public void setMousePosition(int x, int y) {
        mousePosition.x = x;
        mousePosition.y = y;
    }
    
    public void drawBack() {       
        landscapeBack.draw((int)position.x, (int)position.y);
    }
    
    public void drawFront() {       
        landscapeFront.draw((int)position.x, (int)position.y);
    }
    
    public void drawObjects() {
        // We will be ahead of one frame when drawing the objects.
        double timeDifference = getTime() - getTime(frame + 1);
            
        // Interpolate position.
        float oldFactor = (float)(timeDifference / frameTime);
        float newFactor = 1 + oldFactor;
        
        // Interpolation
        ArrayList gameObjectsClone = (ArrayList)gameObjects.clone();
        Iterator gameObjectsIterator = gameObjectsClone.iterator();
        while(gameObjectsIterator.hasNext()) {
            GameObject gameObject = (GameObject)gameObjectsIterator.next();
            gameObject.setInterpolatedPosition(
                    newFactor * gameObject.getPosition().x - oldFactor * gameObject.getLastPosition().x,
                    newFactor * gameObject.getPosition().y - oldFactor * gameObject.getLastPosition().y
                    
            );
            gameObject.draw();
        }
    }
    
    private synchronized void processPackets() {
        // Process the recieved packets.
        while(!recievedPackets.isEmpty()) {
            DataInputStream in = (DataInputStream)recievedPackets.dequeue();            
            
            try {
                long updateFrame = in.readLong();
                
                while(in.available() > 0) {
                    // First class id
                    int classID = in.readInt();
                    if(classID == 0) break;
    
                    // Second object id
                    int objectID = in.readInt();                    
                    boolean action = in.readBoolean();
    
                    System.out.println("ClassID: " + classID);
                    System.out.println("ObjectID: " + objectID);
                    
                    GameObject hologram = (GameObject)holograms.get(new Integer(objectID));
                    if(hologram == null) {
                        // Create a new object.
                        GameObject objectClass = (GameObject)id2Class.get(new Integer(classID));
                        if(objectClass == null) {
                            System.out.println("Unknown class id in update packet.");
                            break;
                        }
                        hologram = objectClass.create(this, in);
                        hologram.objectID = objectID;
                        holograms.put(new Integer(objectID), hologram);
                        gameObjects.add(hologram);
                        objectFinder.add(hologram);
                    } else {
                        // Update an existing object.
                        hologram.recieveUpdate(in);
                    }
    
                    hologram.setFrame(updateFrame);
                    
                    if(action) {
                        hologram.setHasAction(true);
                    }
                }
            } catch (IOException e) {
                System.out.println("Error reading from update packet.");
            }
        }
    }
    
    public void gameJoined(int id) {}

    public synchronized void receivePacket(DataInputStream in) {
        recievedPackets.enqueue(in);
    }
        
    public void foundGame(GameInfo gameInfo) {}
    
}
