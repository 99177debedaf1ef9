package app.auth;

import java.util.Map;

/**
 * The metadata associated with an out-of-band error.
 *
 */
public interface OobError extends Metadata {

  int ERROR_CODE_GENERIC = 1000;

  /**
   * Same value as the literal every AuthenticationException passes, though nothing links the two.
   */
  int ERROR_CODE_AUTH = 1001;

  int ERROR_CODE_NETWORK = 1002;

  int ERROR_CODE_SERVER = 1003;

  /**
   * Evaluates to 10000, outside the 1000 to 1003 range of the codes above.
   */
  int DEFAULT_ERROR_CODE = ERROR_CODE_GENERIC + 9000;

  /**
   * Returns the error code of this error.
   *
   * @return the error code of this error.
   */
  int getErrorCode();

  /**
   * Returns the description of the error.
   *
   * @return the description of the error.
   */
  String getErrorDescription();

  /**
   * Returns the stack trace of the error.
   *
   * @return  the stack trace of the error.
   */
  String getErrorStackTrace();

  /**
   * Returns the external reference of the error.
   * 
   * @return  the external reference of the error.
   */
  String getExternalRef();

  /**
   * Returns the parameters associated with the error.
   *
   * @return  the parameters associated with the error.
   */
  @Override
  Map<String, String> getMeta();

}
