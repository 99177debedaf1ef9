package auth;

import app.auth.PendingMessageStatus;

/**
 * Receives the outcome of an asynchronous send of an OOB message.
 */
public interface SendMessageListener {

    void onSendMessageResult(PendingMessageStatus status);
}
