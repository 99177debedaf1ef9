package app.auth;

/**
 * The exception resulting from errors on the server.
 *
 */
public class ServerException extends CodedException {

  /**
   * Create a ServerException with the given cause, error code and hint message.
   * 
   * @param errorCode
   *          The error code
   * @param cause
   *          A root cause that caused failure in the current operation
   * @param errorHint
   *          A description of the problem
   */
  public ServerException(final int errorCode, final Throwable cause, final String errorHint) {

    // 2000 is written as a literal. It equals ServerErrorCodes.BASE_ERROR_CODE, but changing one
    // does not change the other.
    super(2000, errorCode, cause, errorHint);
  }

  /**
   * Create an ServerException with the given cause and hint message.
   * 
   * @param cause
   *          A root cause that caused failure in the current operation
   * @param errorHint
   *          A description of the problem
   */
  public ServerException(final Throwable cause, final String errorHint) {

    // Without an explicit code, 5000 is used, the same value as ErrorCodes2.CODE_5000.
    super(2000, 5000, cause, errorHint);
  }

  /**
   * Create an ServerException with the given error code and hint message.
   * 
   * @param errorCode
   *          The error code
   * @param errorHint
   *          A description of the problem
   */
  public ServerException(final int errorCode, final String errorHint) {

    super(2000, errorCode, errorHint);
  }

  /**
   * Create an ServerException with the given hint message.
   * 
   * @param errorHint
   *          A description of the problem
   */
  public ServerException(final String errorHint) {

    // Same defaults as the cause-taking form, just without a cause.
    super(2000, 5000, errorHint);
  }

}
