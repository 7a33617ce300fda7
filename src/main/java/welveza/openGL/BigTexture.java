package welveza.openGL;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.ImageIcon;

import org.lwjgl.Display;
import org.lwjgl.opengl.GL;

/**
 *  Texture larger then OpenGL limitations.
 */
public class BigTexture
{
  /**
   * Upper bound on the GL textures kept for drawing. It is read only in the constructor, so a
   * change affects only BigTextures built afterwards.
   */
  public static int MAX_CACHE_TILES = 30;

  public static final int FORMAT_RGB            = GL.GL_RGB;
  public static final int FORMAT_RGBA           = GL.GL_RGBA;

  /**
   *  Image used to store the BigTexture.
   */
  private BufferedImage texture = null;

  /**
   *  Graphics to draw on the Image.
   */
  private Graphics2D graphics = null;

  private int tileSize = 0;
  private int tilesHorizontal = 0;
  private int tilesVertical = 0;



  /**
   *  Tiles the full texture is devided in.
   */
  private BigTextureTile[][] tiles = null;

  /**
   *  Cache of textures to draw.
   */
  private ArrayList tilesCache = null;





  /**
   *  Constructor
   * @param path String with the path to the texture.
   */
  public BigTexture(String path, int format, boolean bCompress) throws Exception
  {
    // Laad texture
    Image image = new ImageIcon(path).getImage();
    // ImageIcon does not throw on a missing or unreadable file. A width of -1 is the sign that
    // loading failed.
    if((image==null) || (image.getWidth(null)==-1))
    {
      throw new Exception("Error in BigTexture due to texture not found: "+path);
    }

    // Setup texture format
    int buffer_format = 0;
    // Maps the requested GL format to a BufferedImage type. FORMAT_RGB5 is accepted as an RGB
    // request as well.
    switch(format)
    {
      case FORMAT_RGB:            buffer_format =  BufferedImage.TYPE_3BYTE_BGR; break; // Buffered RGB
      case FORMAT_RGBA:           buffer_format =  BufferedImage.TYPE_4BYTE_ABGR; break; // Buffered RGBA
      case OpenGLTextureInternal.FORMAT_RGB5: buffer_format =  BufferedImage.TYPE_3BYTE_BGR; break; // Buffered RGB
      case GL.GL_COMPRESSED_RGB:  buffer_format =  BufferedImage.TYPE_3BYTE_BGR; break; // Buffered RGB
      default: throw new Exception("Error in BigTexture due tu unkown format: "+format);
    }

    int buffer2openGL_format = 0;
    int buffer2openGL_internalformat = 0;
    // Compression applies only to RGB. RGBA always uses the fixed internal format.
    switch(buffer_format)
    {
      case BufferedImage.TYPE_3BYTE_BGR:
        buffer2openGL_format = GL.GL_RGB;
        buffer2openGL_internalformat = bCompress ? GL.GL_COMPRESSED_RGB : OpenGLTextureInternal.FORMAT_RGB5;
        break;
      case BufferedImage.TYPE_4BYTE_ABGR:
        buffer2openGL_format = GL.GL_RGBA;
        buffer2openGL_internalformat = OpenGLTextureInternal.FORMAT_RGB5_A1;
        break;
    }

    // Create texture
    texture = new BufferedImage(image.getWidth(null), image.getHeight(null), buffer_format);
    graphics = texture.createGraphics();
    graphics.drawImage(image, 0, 0, null);

    // Devide texture in tiles
    for(int size_nr=0; size_nr<OpenGLTextureInternal.SIZES.length; size_nr++)
    {
      // Keeps the first SIZES entry that holds the whole image. If none does, the last entry stays
      // and the image is split into several tiles.
      tileSize = OpenGLTextureInternal.SIZES[size_nr];
      if(((texture.getWidth()<=tileSize) && (texture.getHeight()<=tileSize)))
      {
        break;
      }
    }
    // Ceiling division. For example, a width of 1000 with tileSize 256 gives 4 columns, and the
    // last one is 232 pixels wide.
    tilesHorizontal = (texture.getWidth()  + tileSize-1)/tileSize;
    tilesVertical   = (texture.getHeight() + tileSize-1)/tileSize;
    tiles = new BigTextureTile[tilesHorizontal][tilesVertical];
    for(int tile_x=0; tile_x<tilesHorizontal; tile_x++)
    {
      for(int tile_y=0; tile_y<tilesVertical; tile_y++)
      {
        // Maak tile
        int x = tile_x * tileSize;
        int y = tile_y * tileSize;
        // Edge tiles cover fewer pixels, but their GL texture is still tileSize square.
        int width  = Math.min(tileSize, texture.getWidth()  - x);
        int height = Math.min(tileSize, texture.getHeight() - y);
        BigTextureTile texture_tile = new BigTextureTile(tile_x, tile_y, x, y, width, height);

        // Maak textuur
        texture_tile.textureInternal = new OpenGLTextureInternal(tileSize, tileSize, buffer2openGL_format, buffer2openGL_internalformat, bCompress);
        // Four bytes per pixel fits both the 3-byte and the 4-byte layouts in the same buffer
        // size.
        texture_tile.textureInternal.buffer = ByteBuffer.allocateDirect(4 * tileSize * tileSize);
        // The buffer must be filled before compressTexture, which works on its contents.
        updateByteBuffer(texture_tile, texture);
        if(bCompress)
        {
          texture_tile.textureInternal.compressTexture();
        }

        tiles[tile_x][tile_y] = texture_tile;
      }
    }

    // Create tiles cache
    int tiles_count = Math.min(MAX_CACHE_TILES, tilesHorizontal * tilesVertical);
    tilesCache = new ArrayList(tiles_count);
    for(int tile_nr=0; tile_nr<tiles_count; tile_nr++)
    {
      // Cache entries start invalid at tile 0,0. draw assigns them to real tiles.
      BigTextureTile texture_tile = new BigTextureTile(0,0, 0,0, tileSize, tileSize);
      texture_tile.textureInternal = new OpenGLTextureInternal(tileSize, tileSize, buffer2openGL_format, buffer2openGL_internalformat, bCompress);
      tilesCache.add(texture_tile);
      OpenGLTextureInternal.addToGenTextures(texture_tile.textureInternal);
    }
    // After this, getImage returns null and getGraphics returns a disposed object. A compressed
    // BigTexture can no longer be drawn on, and update must not be called.
    if(bCompress)
    {
      graphics.dispose();
      texture = null;
    }
  }

  /**
   *  Update the ByteBuffer of a specific tile.
   * @param textureTile BigTextureTile
   * @param texture BufferedImage
   */
  private void updateByteBuffer(BigTextureTile textureTile, BufferedImage texture)
  {
    // Get buffer
    ByteBuffer buffer = textureTile.textureInternal.buffer;

    // Get location
    int x = textureTile.location.x;
    int y = textureTile.location.y;
    int width  = textureTile.location.width;
    int height = textureTile.location.height;

    // Vullnu buffer
    int bytes_per_pixel = (texture.getType()==BufferedImage.TYPE_3BYTE_BGR) ? 3 : 4;
    byte[] data = (byte[]) texture.getRaster().getDataElements(x, y, width, height, null);
    buffer.clear();
    // A full tile copies in one go. A narrower edge tile is copied row by row into a tileSize-wide
    // layout. For example, with tileSize 256, width 232 and 3 bytes per pixel, row y starts at
    // byte y*768 and takes 696 bytes.
    if((width==textureTile.textureInternal.width) && (height==textureTile.textureInternal.height))
    {
      buffer.put(data);
    }
    else
    {
      for(int texture_y=0; texture_y<height; texture_y++)
      {
        buffer.position(texture_y * textureTile.textureInternal.width * bytes_per_pixel);
        buffer.put(data, texture_y * width * bytes_per_pixel, width * bytes_per_pixel);
      }
    }
    // Rewinds so the upload reads from the start of the buffer.
    buffer.rewind();
  }



  /**
   *  Get the Image used by this BigTexture to be able to draw on it.
   * @return BufferedImage
   */
  public BufferedImage getImage()
  {
    return texture;
  }

  /**
   *  Get the Graphics used by this BigTexture to be able to draw on it.
   * @return Graphics2D
   */
  public Graphics2D getGraphics()
  {
    return graphics;
  }



  /**
   *  Get the tiles covered by area.
   * @param x
   * @param y
   * @param width
   * @param height
   * @return Rectangle Bounds of the tiles.
   */
  private Rectangle getTilesBounds(int x, int y, int width, int height)
  {
    // Converts a pixel area to an inclusive tile range clamped to the grid. The right and bottom
    // edges use x+width, so an area ending exactly on a tile border also takes the next tile. If
    // the area misses the grid, width or height comes out zero or negative.
    int left   = Math.max(0, x / tileSize);
    int top    = Math.max(0, y / tileSize);
    int right  = Math.min(tilesHorizontal-1,   (x + width) / tileSize);
    int bottom = Math.min(tilesVertical-1,     (y + height) / tileSize);
    return new Rectangle(left, top, right - left + 1, bottom - top + 1);
  }

  /**
   *  Update after image was changed.
   * @param x
   * @param y
   * @param width
   * @param height
   */
  public void update(int x, int y, int width, int height)
  {
    // Bereken welke tiles veranderd zijn
    Rectangle tiles_bounds = getTilesBounds(x,y,width,height);

    // Update tile textures
    for(int tile_x=0; tile_x<tiles_bounds.width; tile_x++)
    {
      for(int tile_y=0; tile_y<tiles_bounds.height; tile_y++)
      {
        // Update ByteBuffer
        BigTextureTile update_texture_tile = tiles[tile_x+tiles_bounds.x][tile_y+tiles_bounds.y];
        // Re-reads the pixels of each touched tile. GL textures are not updated here.
        updateByteBuffer(update_texture_tile, texture);
      }
    }

    // Invalidate cached textures
    Rectangle bounds = new Rectangle(x, y, width, height);
    Iterator iterator = tilesCache.iterator();
    while(iterator.hasNext())
    {
      BigTextureTile cache_texture_tile = (BigTextureTile) iterator.next();
      // Cached GL textures that overlap the changed area are marked invalid, so draw uploads them
      // again.
      if(bounds.intersects(cache_texture_tile.location))
      {
        cache_texture_tile.isValid = false;
      }
    }
  }

  /**
   *  Draw texture to the screen.
   * @param x int
   * @param y int
   */
  public void draw(int x, int y)
  {
    // Bereken welke tiles getekend moeten worden
    Rectangle tiles_bounds = getTilesBounds(-x,-y, Display.getWidth(), Display.getHeight());

    // Teken niks als er geen tiles zichtbaar zijn
    if((tiles_bounds.width<0) || (tiles_bounds.height<0))
    {
      // An offset that puts the image wholly off screen gives a negative size. A zero size simply
      // makes the loops below do nothing.
      return;
    }

    // Teken tiles
    boolean[][] tiles_needed = new boolean[tiles_bounds.width][tiles_bounds.height];
    for(int tile_x=0; tile_x<tiles_bounds.width; tile_x++)
    {
      for(int tile_y=0; tile_y<tiles_bounds.height; tile_y++)
      {
        tiles_needed[tile_x][tile_y] = true;
      }
    }
    // First pass: valid cached tiles in view are drawn and stamped, then removed from tiles_needed
    // so they are not uploaded again.
    Iterator tilesIterator = tilesCache.iterator();
    while(tilesIterator.hasNext())
    {
      BigTextureTile cacheTexture = (BigTextureTile) tilesIterator.next();
      if(!cacheTexture.isValid)
      {
        continue;
      }

      int tileX = cacheTexture.tileX;
      int tileY = cacheTexture.tileY;
      if(   (tileX>=tiles_bounds.x) && (tileX<tiles_bounds.x + tiles_bounds.width)
         && (tileY>=tiles_bounds.y) && (tileY<tiles_bounds.y + tiles_bounds.height))
      {
        tiles_needed[tileX-tiles_bounds.x][tileY-tiles_bounds.y] = false;
        cacheTexture.lastUse = System.currentTimeMillis();

        drawOpenGLTextureInternal(cacheTexture.textureInternal, x + cacheTexture.location.x, y + cacheTexture.location.y);
      }
    }
    // Orders the cache by lastUse, oldest first, so the second pass takes stale entries before
    // ones just drawn.
    Collections.sort(tilesCache);
    int tiles_cache_index = 0;
    for(int tile_x=0; tile_x<tiles_bounds.width; tile_x++)
    {
      for(int tile_y=0; tile_y<tiles_bounds.height; tile_y++)
      {
        if(tiles_needed[tile_x][tile_y])
        {
          // Haal ongebruikte cache
          BigTextureTile textureTile = tiles[tile_x+tiles_bounds.x][tile_y+tiles_bounds.y];
          BigTextureTile cacheTexture = (BigTextureTile) tilesCache.get(tiles_cache_index);
          // Wraps around. If more tiles are needed than the cache holds, entries are overwritten
          // within the same frame after they have been drawn.
          tiles_cache_index = (tiles_cache_index+1) % tilesCache.size();

          // Cache
          cacheTexture.tileX = textureTile.tileX;
          cacheTexture.tileY = textureTile.tileY;
          cacheTexture.location.x = textureTile.location.x;
          cacheTexture.location.y = textureTile.location.y;
          // The cache entry takes the tile's buffer reference rather than a copy. buffer2OpenGL
          // then uploads it.
          cacheTexture.textureInternal.buffer = textureTile.textureInternal.buffer;
          cacheTexture.textureInternal.bufferFormat = textureTile.textureInternal.bufferFormat;
          cacheTexture.textureInternal.internalFormat = textureTile.textureInternal.internalFormat;
          cacheTexture.textureInternal.buffer2OpenGL();
          cacheTexture.isValid = true;

          // Teken
          drawOpenGLTextureInternal(cacheTexture.textureInternal, x + cacheTexture.location.x, y + cacheTexture.location.y);
        }
      }
    }
  }

  /**
   *  Draw texture to the screen.
   * @param textureInternal OpenGLTextureInternal
   * @param x int
   * @param y int
   */
  private void drawOpenGLTextureInternal(OpenGLTextureInternal textureInternal, int x, int y)
  {
    // Setup
    int width  = textureInternal.width;
    // The quad spans the full texture size, one unit per texel, with texture coordinates 0 to 1.
    int height = textureInternal.height;

    // Teken
    GL.glBindTexture(GL.GL_TEXTURE_2D, textureInternal.nr);
    GL.glBegin (GL.GL_QUADS);
    GL.glTexCoord2f (0f, 0f);  GL.glVertex2i (x, y);
    GL.glTexCoord2f (1f, 0f);  GL.glVertex2i (x+width, y);
    GL.glTexCoord2f (1f, 1f);  GL.glVertex2i (x+width, y+height);
    GL.glTexCoord2f (0f, 1f);  GL.glVertex2i (x, y+height);
    GL.glEnd ();
  }

}
