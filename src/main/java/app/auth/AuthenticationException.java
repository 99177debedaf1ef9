package app.auth;

/**
 * The exception resulting from password-based authentication operations.
 *
 */
public class AuthenticationException extends CodedException {

  /**
   * Create a new AuthenticationException with the given error code
   * and the given hint message.
   * 
   * @param errorCode
   *          The error code
   * @param errorHint
   *          A description of the problem
   */
  public AuthenticationException(final int errorCode, final String errorHint) {

    // Every AuthenticationException passes the fixed leading value 1001. The caller supplies only
    // the second code and the hint.
    super(1001, errorCode, errorHint);
  }

  /**
   * Create an AuthenticationException with the given error code, error hint and root cause.
   * 
   * @param errorCode
   *          The error code
   * @param errorHint
   *          A description of the problem
   * @param throwable
   *          A root cause that caused failure in the current operation
   */
  public AuthenticationException(final int errorCode, final String errorHint, final Throwable throwable) {

    // The cause goes before the hint here, unlike the public parameter order.
    super(1001, errorCode, throwable, errorHint);
  }

}
