package app.auth;

import java.io.UnsupportedEncodingException;

/**
 * The interface specifying an input field with validation of its input data.
 *
 */
public interface InputValidator extends FieldDefinition {

  /**
   * Specifies the format of the input data.
   */
  static enum InputFormat {

    /**
     * Reordering these constants changes their ordinal values and compareTo results, which matters
     * to any code that stores or sorts by ordinal.
     */
    DECIMAL_TWO_FRACTION_DIGITS,

    DIGIT,

    FIXED
  }

  /**
   * Asserts that a value is valid according to the field definition.
   *
   * @param value the {@link SecureText} data to be validated.
   * @throws UnsupportedEncodingException in case of an encoding
   *            or character conversion error.
   */
  void assertInputData(SecureText value)
    throws UnsupportedEncodingException;

  /**
   * Returns the input format.
   *
   * @return the {@link InputFormat input format}.
   */
  InputFormat getInputFormat();

  /**
   * Returns the maximum length of the input.
   *
   * @return the maximum length of the input.
   */
  int getMaximumInputLength();

  /**
   * Returns the minimum length of the input.
   *
   * @return the minimum length of the input.
   */
  int getMinimumInputLength();

  /**
   * Checks whether a value is valid according to the field definition.
   *
   * @param value the {@link SecureText} data to be validated.
   * @return {@code true} if {@code value} is valid, {@code false} if it isn't.
   * @throws UnsupportedEncodingException in case of an encoding
   *            or character conversion error.
   */
  boolean validateInputData(SecureText value)
    throws UnsupportedEncodingException;

}
