package app.auth;

/**
 * An out-of-band status that tells whether a message is pending.
 */
public interface PendingMessageStatus extends OobConstants {

  /**
   * Returns whether a message is pending.
   * 
   * @return {@code true} if a message is pending, {@code false} otherwise.
   */
  boolean isMessagePending();

}
