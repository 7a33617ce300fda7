/*
 * Indexes game objects in a grid of 64-pixel square tiles, so radius queries only scan nearby
 * tiles. Each object sits in the list of the tile holding its current position. moved uses the
 * object's last position to find the old tile, so the caller must update the last position before
 * moving the object and then call moved. GameField does this in that order. remove also looks at
 * the current position, so an object whose position changed without a moved call is not found and
 * an error is printed.
 */
package welveza.game;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class provides fast search for game objects on the map by splitting
 * the map into smaller regions.
 */
public class GameFieldObjectFinder {
    private int tileSize = 64;
    private int tilesHorizontal = 0;
    private int tilesVertical = 0;
    private ArrayList tileObjects[][] = null;
    private ArrayList resultList = new ArrayList(100);
    
    public GameFieldObjectFinder(GameField gameField) {
        // Use ceiling devision.
        tilesHorizontal = (gameField.getWidth() + tileSize - 1) / tileSize;
        // Ceiling division covers a partial edge tile, e.g. a height of 1000 gives (1000+63)/64 =
        // 16 rows.
        tilesVertical = (gameField.getHeight() + tileSize - 1) / tileSize;
        
        tileObjects = new ArrayList[tilesHorizontal][tilesVertical];
        for(int tile_x = 0; tile_x < tilesHorizontal; ++tile_x)
            for(int tile_y = 0; tile_y < tilesVertical; ++tile_y)
                tileObjects[tile_x][tile_y] = new ArrayList();
    }

    private Point getTile(Point2D.Float position) {
        // Clamping puts off-map positions into the border tiles. For example, x = -70 gives -1 and
        // then 0, and x = 130 gives tile 2.
        int tileX = Math.max(0, Math.min((int)position.x / tileSize, tilesHorizontal - 1));
        int tileY = Math.max(0, Math.min((int)position.y / tileSize, tilesVertical - 1));
        return new Point(tileX, tileY);
    }
    
    public void add(GameObject gameObject) {
        Point tile = getTile(gameObject.getPosition());
        tileObjects[tile.x][tile.y].add(gameObject);
    }

    public void addAll(Collection collection) {
        Iterator iterator = collection.iterator();
        while(iterator.hasNext())
            add((GameObject)iterator.next());
    }

    public void remove(GameObject gameObject) {
        Point tile = getTile(gameObject.getPosition());
        remove(gameObject, tile);
    }
    
    public void removeAll(Collection collection) {
        Iterator iterator = collection.iterator();
        while(iterator.hasNext())
            remove((GameObject)iterator.next());
    }

    private void remove(GameObject gameObject, Point tile) {
        if(tileObjects[tile.x][tile.y].contains(gameObject))
            tileObjects[tile.x][tile.y].remove(gameObject);
        else
            System.out.println("Error in GameFieldObjectFinder.remove(): no such object.");        
    }

    public void moved(GameObject gameObject) {
        Point lastTile = getTile(gameObject.getLastPosition());
        Point tile = getTile(gameObject.getPosition());
        
        // Ignore if tile has not changed.
        if(lastTile.equals(tile)) return;
        
        remove(gameObject, lastTile);
        add(gameObject);
    }
    
    /**
     * Returns all objects closer than a maximum distance.
     * @param position a 2D position 
     * @param distance maximum distance 
     */
    public ArrayList getGameObjects(Point2D.Float position, float distance) {
        resultList.clear();
        
        // The clamped tile box around the square bounding the circle yields candidates, and the
        // exact Euclidean check below filters them.
        Point upperLeft = getTile(new Point2D.Float(position.x - distance, position.y - distance));
        Point lowerRight = getTile(new Point2D.Float(position.x + distance, position.y + distance));
            
        for(int tile_x = upperLeft.x; tile_x <= lowerRight.x; ++tile_x)
            for(int tile_y = upperLeft.y; tile_y <= lowerRight.y; ++tile_y) {
                Iterator iterator = tileObjects[tile_x][tile_y].iterator();
                while(iterator.hasNext()) {
                    GameObject gameObject = (GameObject)iterator.next();

                    // Check if the object is close enough.
                    if(gameObject.getPosition().distance(position) > distance) continue;
                    
                    resultList.add(gameObject);
                }
            }
        
        // The same list is cleared and refilled on every call, so a caller holding a result sees
        // it replaced by the next query.
        return resultList;
    }

}
