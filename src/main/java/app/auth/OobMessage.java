package app.auth;

import java.util.Date;
import java.util.Map;

/**
 * The base interface of OOB messages.
 *
 */
public interface OobMessage extends MessageInfo {

  /**
   * Factory method to create an error from the information contained within this message.
   *
   * @param errorCode the error code.
   * @param description the description of the error.
   * @param throwable the cause of the error.
   * @param externalId the external ID of the error.
   * @param params arbitrary parameters.
   * @return the newly created {@link OobError}.
   */
  OobError createOobError(
    final int errorCode, final String description, final Exception throwable,
    final String externalId, final Map<String, String> params);

  /**
   * Factory method to create an error from the information contained within this message.
   *
   * @param errorCode the error code.
   * @param description the description of the error.
   * @param stackTrace the stack trace of the error.
   * @param externalRef the external ID of the error.
   * @param params arbitrary parameters.
   * @return the newly created {@link OobError}.
   */
  OobError createOobError(
    final int errorCode, final String description, final String stackTrace,
    final String externalRef, final Map<String, String> params);

  /**
   * Returns the expiration date of this message.
   *
   * @return the expiration date of this message.
   */
  Date getExpirationDate();

  /**
   * Returns the type of the current message.
   *
   * @return the type of the current message.
   */
  String getMessageType();

  /**
   * Indicates whether an acknowledgment is requested.
   *
   * @return {@code true} if an acknowledgment is requested, {@code false} otherwise.
   */
  boolean isAcknowledgmentRequested();

}
