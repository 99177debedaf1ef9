package app.auth;

/**
 * A listener that receives information about the current status of an OOB operation.
 *
 */
public interface OobStatusListener {

  /**
   * Callback for receiving the current status of an operation.
   *
   * @param status the current status of the operation.
   */ 
  void onStatus(final OobConstants status);

}
