package app.auth;

/**
 * Sensitive text data such as a password or a PIN.
 */
public interface SecureText extends BinaryData {

  /**
   * Creates and returns a new {@link SecureText} object containing the current data and the data
   * of another object.
   *
   * @param other the data to be appended to the current data to form the returned object.
   * @return a new {@link SecureText} object containing the current data followed by the data
   *         of {@code other}.
   */
  SecureText append(SecureText other);

  /**
   * Creates and returns a new {@link SecureText} object containing a copy of the current data.
   *
   * @return a new {@link SecureText} object containing a copy of the current data.
   */
  @Override
  SecureText clone();

  /**
   * Returns the number of characters in the current {@link SecureText}.
   *
   * @return the number of characters in the current {@link SecureText}.
   */
  int stringLength();

  /**
   * Returns the current data as a string.
   *
   * @return the current data as a string.
   */
  @Override
  String toString();

}
