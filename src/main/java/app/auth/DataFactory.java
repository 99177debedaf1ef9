package app.auth;

/**
 * Creates instances of {@link BinaryData} and {@link SecureText}.
 *
 */
public interface DataFactory {

  /**
   * Creates a new {@link BinaryData} object from a byte array.
   *
   * @param array a byte array to "import" into the new {@link BinaryData}.
   * @param deleteOnUse a flag indicating whether the passed array should also be deleted.
   * @return a new {@link BinaryData} object.
   * @see BinaryData
   */
  BinaryData createByteArray(byte[] array, boolean deleteOnUse);

  /**
   * Creates a new {@link SecureText} object from an array of bytes.
   *
   * @param array a byte array representing the string
   *                   to be stored in the {@link SecureText} object.
   * @param deleteOnUse a flag indicating whether the passed array should also be deleted.
   * @return a new {@link SecureText} object.
   * @see SecureText
   */
  SecureText fromByteArray(byte[] array, boolean deleteOnUse);

  /**
   * Creates a new {@link SecureText} object from a {@link String} object.
   *
   * @param string the {@link String} to "import" into the new {@link SecureText} object.
   * @return a new {@link SecureText} object.
   * @see SecureText
   */
  SecureText fromString(String string);

  /**
   * Creates a new {@link SecureText} object from a {@link String} object for a specified character set.
   *
   * @param string the {@link String} to "import".
   * @param charsetName the name of the character set.
   * @return a new {@link SecureText} object.
   * @see SecureText
   */
  SecureText fromString(String string, String charsetName);

}
