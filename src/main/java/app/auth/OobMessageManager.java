package app.auth;

import java.util.Map;

/**
 * Sends, fetches and acknowledges the OOB messages of one client.
 */
public interface OobMessageManager {

  OobMessageStatus fetchMessage(int waitSeconds);

  OobMessageStatus fetchMessage(String messageId);

  void fetchMessage(int waitSeconds, OobMessageListener listener);

  void fetchMessage(String messageId, OobMessageListener listener);

  OobConstants acknowledgeMessage(OobMessage message);

  void acknowledgeMessage(OobMessage message, OobStatusListener listener);

  PendingMessageStatus sendMessage(MessageInfo message);

  OobContent createGenericOutgoingMessage(String data, BinaryData key);

  OobError createOobError(int errorCode, String description, Exception throwable,
                          String externalId, Map<String, String> params);

  OobError createOobError(int errorCode, String description, String stackTrace,
                          String externalRef, Map<String, String> params);

}
