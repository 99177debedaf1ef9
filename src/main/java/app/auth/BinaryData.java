package app.auth;

/**
 * The common interface of binary data.
 *
 */
public interface BinaryData extends WipeableData {

  /**
   * Creates and returns a new object containing a copy of all the data.
   *
   * @return a copy of the current object.
   */
  BinaryData clone();

  /**
   * Returns the length in bytes of the data held by the current object.
   *
   * @return the length in bytes of the data held by the current object.
   */
  int length();

  /**
   * Returns a byte array containing the contents of the current binary data.
   *
   * @return a byte array containing the contents of the current binary data.
   */
  byte[] toByteArray();

}
