package app.auth;

/**
 * A listener that receives operation status updates.
 *
 */
public interface StatusListener {

  /**
   * Callback for receiving the current status of an operation.
   *
   * @param status the current status of the operation
   */
  void onStatus(final OobConstants status);

}
