package welveza.openAL;

import org.lwjgl.openal.AL;

/**
 * Static wrappers over the OpenAL listener. OpenAL has one listener per context, so the class
 * keeps no state and every call acts on the current context.
 */
public class OpenALListener
{
  // Functions
  // ---------

  /**
   *  Get the value of a property.
   * @param prop Property to get.
   * @return Property value.
   */
  public static int getPropi(int prop)
  {
    return AL.alGetListeneri(prop);
  }

  /**
   *  Get the value of a property.
   * @param prop Property to get.
   * @return Property value.
   */
  public static float getPropf(int prop)
  {
    return AL.alGetListenerf(prop);
  }

  /**
   *  Set the value of a property.
   * @param prop Property to set.
   * @param value New property value.
   */
  public static void setPropi(int prop, int value)
  {
     AL.alListeneri(prop, value);
  }

  /**
   *  Set the value of a property.
   * @param prop Property to set.
   * @param value New property value.
   */
  public static void setPropf(int prop, float value)
  {
    AL.alListenerf(prop, value);
  }

  /**
   *  Set the value of a property.
   * @param prop Property to set.
   * @param value1 First component of the new value.
   * @param value2 Second component of the new value.
   * @param value3 Third component of the new value.
   */
  public static void setProp3f(int prop, float value1, float value2, float value3)
  {
    AL.alListener3f(prop, value1, value2, value3);
  }

  /**
   *  Change the listener's position.
   * @param x X coordinate.
   * @param y Y coordinate.
   * @param z Z coordinate.
   */
  public static void setPos(float x, float y, float z)
  {
    // Same as setProp3f with AL_POSITION, for the common case.
    AL.alListener3f(AL.AL_POSITION, x, y, z);
  }

}
