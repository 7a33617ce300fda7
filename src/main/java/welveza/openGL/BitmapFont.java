package welveza.openGL;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.lwjgl.opengl.GL;

/**
 * Font read from a definition file made of three-line groups: the bitmap file name, the line
 * height, and the characters in the order they appear in that bitmap.
 */
public class BitmapFont
{
  private ArrayList fontTextures = null;
  private BitmapFontCharacter[] characters = null;
  private int fontTop = 0;
  private int fontBottom = 0;
  private int spaceWidth = 10;

  public BitmapFont(String path) throws Exception
  {
    // Setup
    fontTextures = new ArrayList();
    // Indexed by char value, so only characters below 256 can be defined or looked up. A higher
    // char in a string throws ArrayIndexOutOfBoundsException.
    characters = new BitmapFontCharacter[256];

    try
    {
      // Get file name and directory name
      File file = new File(path);
      BufferedReader reader = new BufferedReader(new FileReader(file));
      // Bitmap file names are resolved against the directory of the definition file.
      path = file.getCanonicalPath();
      path = path.substring(0, path.lastIndexOf(File.separatorChar)+1);

      // Read font definition file
      String bimapFileName = null;
      // A missing character line ends reading. A missing or non-numeric height line throws
      // NumberFormatException.
      while((bimapFileName = reader.readLine())!=null)
      {
        // Read line definitions
        int lineHeight = new Integer(reader.readLine()).intValue();
        String characterNames = reader.readLine();
        if(characterNames==null)
        {
          break;
        }

        // Read texture
        SmallTexture texture = new SmallTexture(path + bimapFileName, GL.GL_LINEAR);
        fontTextures.add(texture);

        // Extract letters
        extractLetters(texture, lineHeight, characterNames);
      }
      reader.close();
    }
    catch(Exception e)
    {
      System.out.println("Failed to read font due to " + e);
      throw e;
    }
  }

  private void extractLetters(SmallTexture texture, int lineHeight, String characterNames)
  {
    // Letters are found left to right, row by row, starting at the centre line of the first row.
    // They are matched to characterNames by index, so more letters than names throws
    // StringIndexOutOfBoundsException.
    Point searchPosition = new Point(0, lineHeight/2);
    int letter_nr = 0;
    Point letterPosition = null;
    while((letterPosition=getNextLetterPosition(texture, searchPosition, lineHeight))!=null)
    {
      // Get rectangle of the letter
      Rectangle letterRectangle = getLetterRectangle(texture, letterPosition);

      // Create character
      BitmapFontCharacter character = new BitmapFontCharacter();
      character.characterName = characterNames.charAt(letter_nr);
      character.texture = new SmallTexturePart(texture, letterRectangle.x, letterRectangle.y, letterRectangle.width, letterRectangle.height);

      Rectangle innerRectangle = new Rectangle(letterRectangle);
      // The shrink at alpha 0.5 finds the opaque core. That core sets the advance and offsets,
      // while the drawn part keeps every pixel above alpha 0.
      shrinkRectanlge(texture, innerRectangle, 0.5f);
      character.x          = innerRectangle.x - letterRectangle.x;
      character.width      = innerRectangle.width;
      character.y          = letterRectangle.y - searchPosition.y;
      // fontTop and fontBottom are measured from the row centre and both start at 0, so the font
      // height always spans the centre line.
      fontTop              = Math.min(fontTop, innerRectangle.y - searchPosition.y);
      fontBottom           = Math.max(fontBottom, innerRectangle.y + innerRectangle.height - searchPosition.y);

      // Increase
      letter_nr++;
      // searchPosition is shared with getNextLetterPosition, so the search resumes just right of
      // this letter.
      searchPosition.x = letterRectangle.x + letterRectangle.width;
      // A character named twice keeps the later letter.
      characters[character.characterName] = character;
    }

    // Copy to texture buffer
    texture.updateByteBuffer();
  }

  /**
   *  Search next letter position. Letter positions are the start (top-left) of the letter.
   * @param texture SmallTexture
   * @param searchPosition Point The point at which the search starts.
   * @param lineHeight Heigth of lines.
   * @return Point The position of the next letter. Returns null if there are no more letters.
   */
  private Point getNextLetterPosition(SmallTexture texture, Point searchPosition, int lineHeight)
  {
    // Haal textuur op
    BufferedImage image = texture.getImage();
    int width = image.getWidth();
    int height = image.getHeight();

    // Zoek vanaf startpostie pixel voor pixel of er een letter is die niet leeg is
    while(searchPosition.y<height)
    {
      // Scans a 1-pixel column centred on the row line. For example, lineHeight 20 checks y-5
      // through y+4.
      Rectangle searchRect = new Rectangle(searchPosition.x, searchPosition.y - lineHeight/4, 1, lineHeight/2);
      if(!isEmpty(texture, searchRect, 0))
      {
        // The topmost opaque pixel in that column seeds the letter rectangle.
        return getNonEmpty(texture, searchRect, 0);
      }

      searchPosition.x++;
      if(searchPosition.x>=width)
      {
        searchPosition.x = 0;
        searchPosition.y += lineHeight;
      }
    }

    return null;
  }

  /**
   *  @param texture SmallTexture
   *  @param letterPosition Point
   *  @return Rectangle
   */
  private Rectangle getLetterRectangle(SmallTexture texture, Point letterPosition)
  {
    // Begin met een 1x1 vierkant
    Rectangle letterRectangle = new Rectangle(letterPosition.x, letterPosition.y, 1, 1);

    // Vergroot
    growRectanlge(texture, letterRectangle, 0f);

    return letterRectangle;
  }

  /**
   *  Grow rectangle such that all sides are empty.
   *  @param texture SmallTexture
   *  @param rectangle Rectangle
   */
  private void growRectanlge(SmallTexture texture, Rectangle rectangle, float minAlpha)
  {
    // Grows one pixel on each side whose border, corners included, holds a pixel above minAlpha,
    // and repeats until all four borders are empty. Pixels outside the image count as empty. A
    // piece separated by a fully empty row or column, such as a detached dot, is not included.
    boolean ready = false;
    while(!ready)
    {
      ready = true;

      // Get regions on all 4 sides
      Rectangle left   = new Rectangle(rectangle.x-1,                   rectangle.y-1, 1,                      rectangle.height+2);
      Rectangle right  = new Rectangle(rectangle.x+rectangle.width,     rectangle.y-1, 1,                      rectangle.height+2);
      Rectangle top    = new Rectangle(rectangle.x-1,                   rectangle.y-1, rectangle.width+2,      1);
      Rectangle bottom = new Rectangle(rectangle.x-1,                   rectangle.y+rectangle.height, rectangle.width+2,      1);

      // Grow if not empty
      if(!isEmpty(texture, left, minAlpha))
      {
        rectangle.x--;
        rectangle.width++;
        ready = false;
      }
      if(!isEmpty(texture, right, minAlpha))
      {
        rectangle.width++;
        ready = false;
      }
      if(!isEmpty(texture, top, minAlpha))
      {
        rectangle.y--;
        rectangle.height++;
        ready = false;
      }
      if(!isEmpty(texture, bottom, minAlpha))
      {
        rectangle.height++;
        ready = false;
      }
    }
  }

  /**
   *  Keep Shrinking rectangle until stable.
   * @param texture SmallTexture
   * @param rectangle Rectangle
   * @param minAlpha float
   */
  private void shrinkRectanlge(SmallTexture texture, Rectangle rectangle, float minAlpha)
  {
    // Trims one pixel from each side, then regrows at minAlpha, repeating until the rectangle
    // stops changing. Edges made only of faint pixels are trimmed away this way. A rectangle with
    // no pixel above minAlpha has no core and is kept as it is.
    boolean ready = isEmpty(texture, rectangle, minAlpha);
    while(!ready)
    {
      // Shrink 1 pixel from each side
      Rectangle shrinkedRectangle = new Rectangle(rectangle.x+1, rectangle.y+1, rectangle.width-2, rectangle.height-2);

      // Grow until it entered the outer edge of the region
      growRectanlge(texture, shrinkedRectangle, minAlpha);

      // Retry if it changed
      if(shrinkedRectangle.equals(rectangle))
      {
        ready = true;
      }
      rectangle.x = shrinkedRectangle.x;
      rectangle.y = shrinkedRectangle.y;
      rectangle.width = shrinkedRectangle.width;
      rectangle.height = shrinkedRectangle.height;
    }
  }

  /**
   *  Check if area is empty. An area is empty if none of its pixels is more opaque than minAlpha.
   * @param minAlpha float The alpha level from which pixels are considered opaque.
   * @return boolean
   */
  private boolean isEmpty(SmallTexture texture, Rectangle rectangle, float minAlpha)
  {
    return (getNonEmpty(texture, rectangle, minAlpha)==null);
  }

  /**
   *  Find the first pixel in the area that is more opaque than minAlpha.
   * @param minAlpha float The alpha level from which pixels are considered opaque.
   * @return Point The pixel found, or null if the area is empty.
   */
  private Point getNonEmpty(SmallTexture texture, Rectangle rectangle, float minAlpha)
  {
    // Haal textuur op
    BufferedImage image = texture.getImage();
    int width = image.getWidth();
    int height = image.getHeight();

    // Controleer op niet lege pixels
    for(int y=rectangle.y; y<rectangle.y+rectangle.height; y++)
    {
      if(y<0 || y>=height)
      {
        continue;
      }
      for(int x=rectangle.x; x<rectangle.x+rectangle.width; x++)
      {
        if(x<0 || x>=width)
        {
          continue;
        }
        // The long mask keeps the shift unsigned, so the alpha byte is 0 to 255 before scaling.
        float alpha = ((image.getRGB(x,y) & 0xFF000000L)>>24)/255f;
        // The comparison is strict, so with minAlpha 0 any nonzero alpha counts.
        if(alpha>minAlpha)
        {
          return new Point(x,y);
        }
      }
    }

    return null;
  }





  /**
   * Getter for height property.
   * @return Value of height property.
   */
  public int getHeight()
  {
    return (fontBottom - fontTop);
  }

  public int getWidth(String string)
  {
    // Bepaal totale breedte
    int stringWidth = 0;
    for(int character_nr=0; character_nr<string.length(); character_nr++)
    {
      BitmapFontCharacter bitmapCharacter = characters[string.charAt(character_nr)];
      // Characters without a definition, including space unless it is defined, advance by
      // spaceWidth.
      stringWidth += (bitmapCharacter!=null) ? bitmapCharacter.width : spaceWidth;
    }

    return stringWidth;
  }

  public void drawString(String string, int x, int y)
  {
    // Teken string
    for(int character_nr=0; character_nr<string.length(); character_nr++)
    {
      // Haal karakter op
      BitmapFontCharacter bitmapCharacter = characters[string.charAt(character_nr)];
      if(bitmapCharacter==null)
      {
        x += spaceWidth;
        continue;
      }

      // Teken karakter
      bitmapCharacter.texture.draw(x + bitmapCharacter.x, y + bitmapCharacter.y - fontTop, 1, 1, 0);
      x += bitmapCharacter.width;
    }
  }
}
