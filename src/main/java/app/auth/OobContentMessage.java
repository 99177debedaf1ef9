package app.auth;

/**
 * An {@link OobMessage} carrying typed content.
 *
 */
public interface OobContentMessage extends OobMessage {

  /**
   * Returns the content as {@link BinaryData}.
   *
   * @return the content as {@link BinaryData}.
   */
  BinaryData getContent();

  /**
   * Returns the content as a string inside a {@link SecureText}.
   *
   * @return the content as a string inside {@link SecureText}.
   */
  SecureText getContentStr();

  /**
   * Returns the content as a string inside a {@link SecureText}.
   *
   * @param charsetName the name of the character set to use for decoding the data.
   * @return the content as a string inside a {@link SecureText}.
   */
  SecureText getContentStr(final String charsetName);

  /**
   * Returns the content type as a plain String, unlike the content getters, which wrap text in
   * SecureText.
   */
  String getContentType();

}
