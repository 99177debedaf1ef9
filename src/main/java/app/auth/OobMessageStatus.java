package app.auth;

/**
 * The status of an out-of-band message operation.
 */
public interface OobMessageStatus extends PendingMessageStatus {

  /**
   * Returns the incoming message received in the operation.
   *
   * @return an {@link OobMessage} that represents the received message.
   */
  OobMessage getOobIncomingMessage();

}
