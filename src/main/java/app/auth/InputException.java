package app.auth;

/**
 * The exception resulting from input errors.
 *
 */
public class InputException extends CodedException {

  /**
   * Create a new InputException and set the error message to
   * the given hint.
   * 
   * @param errorHint
   *          A textual description of the reason for failure
   */
  public InputException(final String errorHint) {

    // Every InputException carries the fixed pair 3000 and 4200. Callers choose only the hint and
    // cause, never the code.
    super(3000, 4200, errorHint);
  }

  /**
   * Create an InputException with the given throwable and error hint
   * 
   * @param throwable
   *          A throwable that caused the failure of the current operation
   * @param errorHint
   *          A textual description of the reason for failure
   */
  public InputException(final Throwable throwable, final String errorHint) {

    super(3000, 4200, throwable, errorHint);
  }

}
