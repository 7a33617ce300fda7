package welveza.openGL;

import java.awt.Rectangle;

/**
 *  One tile of a BigTexture.
 */
public class BigTextureTile implements Comparable
{
  /**
   *  X location of the tile.
   */
  public int tileX = 0;

  /**
   *  Y location of the tile.
   */
  public int tileY = 0;

  /**
   *  Pixel location of the tile in the image.
   */
  public Rectangle location = null;

  /**
   *  OpenGL texture.
   */
  public OpenGLTextureInternal textureInternal = null;

  /**
   *  Time of the last draw, in milliseconds.
   */
  public long lastUse = 0;

  /**
   *  Whether the cached texture matches the image.
   */
  public boolean isValid = false;

  /**
   * tileX and tileY are grid indices. x, y, width and height are the pixel area in the image.
   */
  public BigTextureTile(int tileX, int tileY, int x, int y, int width, int height)
  {
    // Setup
    this.tileX = tileX;
    this.tileY = tileY;

    // Create location
    location = new Rectangle(x, y, width, height);
  }


  /**
   * Invalid tiles rank first, equal among themselves; valid tiles follow by lastUse, ascending.
   * Objects of other types compare equal.
   */
  public int compareTo(Object o)
  {
    if(!(o instanceof BigTextureTile))
    {
      return 0;
    }
    BigTextureTile texture = (BigTextureTile) o;
    if(!texture.isValid)
    {
      return isValid ? 1 : 0;
    }
    if(!isValid)
    {
      return -1;
    }
    if(lastUse<texture.lastUse)
    {
      return -1;
    }
    else if(lastUse>texture.lastUse)
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }

}
