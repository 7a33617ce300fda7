package welveza.openGL;

/**
 *  One character of a BitmapFont.
 */
public class BitmapFontCharacter
{
  public char characterName = ' ';

  public SmallTexturePart texture;

  /**
   * x is the offset of the opaque core within the drawn part, y is the part's top relative to the
   * row centre, and width is the advance.
   */
  public int x;
  public int y;
  public int width;
}
