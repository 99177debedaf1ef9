package app.auth;

/**
 * Server error code constants.
 */
public class ServerErrorCodes {

  /**
   * Same value as the literal passed by every ServerException constructor.
   */
  public static final int BASE_ERROR_CODE = 2000;

}
