/*
 * Interface for the OOB message exchange of one client. Fetch, acknowledge and send each come as a
 * pair: one form returns a status object, and the other returns nothing and takes a listener
 * instead. The create methods build the messages, attachments and errors used with those calls.
 */
package app.auth;

import java.util.Map;

/**
 * Sends, fetches and acknowledges the OOB messages of one client.
 */
public interface OobMessageManager {

  /**
   * A fetch is chosen either by a wait time in seconds or by a message id, and each choice also
   * has a listener form below.
   */
  OobMessageStatus fetchMessage(int waitSeconds);

  OobMessageStatus fetchMessage(String messageId);

  void fetchMessage(int waitSeconds, OobMessageListener listener);

  void fetchMessage(String messageId, OobMessageListener listener);

  OobConstants acknowledgeMessage(OobMessage message);

  void acknowledgeMessage(OobMessage message, OobStatusListener listener);

  PendingMessageStatus sendMessage(MessageInfo message);

  void sendMessage(MessageInfo message, auth.SendMessageListener listener);

  auth.UserMessageAttachment createUserMessageAttachment(SecureText subject, String uuid, BinaryData content,
                                                         Map<String, String> extras);

  auth.UserToProviderMessage createUserToProviderMessage(String from, java.util.Date timestamp, SecureText subject,
                                                         String uuid, String recipientId, String recipientName,
                                                         String messageId, String association, BinaryData content,
                                                         auth.UserMessageAttachment[] attachments,
                                                         Map<String, String> extras);

  OobContent createGenericOutgoingMessage(String data, BinaryData key);

  /**
   * The two error factories differ only in how the cause is given: as an Exception here, or as a
   * stack-trace string below.
   */
  OobError createOobError(int errorCode, String description, Exception throwable,
                          String externalId, Map<String, String> params);

  OobError createOobError(int errorCode, String description, String stackTrace,
                          String externalRef, Map<String, String> params);

}
