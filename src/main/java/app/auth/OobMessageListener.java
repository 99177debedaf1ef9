package app.auth;

/**
 * A listener that receives OOB message status updates.
 *
 */
public interface OobMessageListener {

  /**
   * Callback for receiving the result status of an OOB message operation.
   *
   * @param oobMessageStatus a {@link OobMessageStatus} describing the outcome of the operation.
   */
  void onMessage(final OobMessageStatus oobMessageStatus);

}
