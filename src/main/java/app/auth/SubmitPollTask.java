/*
 * Checks an account's status and, when it is not complete, pulls out-of-band messages for it and
 * reports the outcome. doWork waits on a StatusRequest and calls pollMessages only if it did not
 * complete. pollMessages keeps fetching while each fetch returns a succeeded status with a
 * message, acknowledging the messages that ask for it. The last such status is turned into an
 * OobMessageHandler, stored on the account and sent in a KeyedResponseRequest, while a failed
 * status is stored and sent as a KeyResponse error.
 */
package app.auth;

import androidx.annotation.NonNull;

public class SubmitPollTask extends Task {
    @NonNull
    private final Account request;

    @NonNull
    private final String sessionId;

    @NonNull
    private final OobManager messageManager;

    /**
     * Passed unchanged to KeyedResponseRequest on the success path.
     */
    private final boolean flag;

    public SubmitPollTask(@NonNull Session session,
                          @NonNull OobManager messageManager,
                          @NonNull Account request,
                          @NonNull String sessionId,
                          boolean flag) {
        super(session);
        this.request = request;
        this.sessionId = sessionId;
        this.messageManager = messageManager;
        this.flag = flag;
    }

    @Override
    protected void doWork() {
        StatusRequest statusRequest = new StatusRequest(getSession(), request);
        statusRequest.awaitSignal();
        if (!statusRequest.isCompleted()) {
            pollMessages();
        }
    }

    private void pollMessages() {
        // This local shadows the field and is built from the account's access token and the
        // network policy's provider id.
        OobMessageManager messageManager = this.messageManager.getOobMessageManager(
                request.getAccessToken(), getSession().getCurrentSession().getNetworkPolicy().providerId);

        OobMessageStatus lastReceivedMessageStatus = null;
        OobMessageStatus lastConfirmedMessageStatus = null;

        // lastConfirmed trails lastReceived by one iteration, so after fetches m1, m2 and then
        // null, lastConfirmed is m2 and the loop ends.
        do {
            if (lastReceivedMessageStatus != null) {
                lastConfirmedMessageStatus = lastReceivedMessageStatus;
            }
            // Integer division gives whole seconds: 2500 ms becomes 2, and anything under 1000 ms
            // becomes 0.
            lastReceivedMessageStatus = messageManager.fetchMessage(
                    getSession().getCurrentSession().getNetworkPolicy().readTimeoutMs / 1000);
            if (lastReceivedMessageStatus != null &&
                    lastReceivedMessageStatus.getOobIncomingMessage() != null &&
                    lastReceivedMessageStatus.isSucceeded()) {
                // The acknowledgement is sent before the next fetch starts.
                acknowledgeIfRequested(lastReceivedMessageStatus.getOobIncomingMessage(),
                        messageManager);
            }
        } while (lastReceivedMessageStatus != null &&
                lastReceivedMessageStatus.getOobIncomingMessage() != null &&
                lastReceivedMessageStatus.isSucceeded());

        // If even the first fetch does not succeed, lastConfirmed stays null and a null result is
        // delivered rather than an error.
        if (lastConfirmedMessageStatus != null) {
            if (lastConfirmedMessageStatus.isFailed()) {
                deliverError(ErrorCode.ERROR_CODE_OOB_PULL_MESSAGE_FAILED);
            } else {
                handleMessage(lastConfirmedMessageStatus);
            }
        } else {
            handleMessage(null);
        }
    }


    private void handleMessage(OobMessageStatus lastConfirmedMessageStatus) {
        // A handler is built only when both the status and its incoming message are present,
        // otherwise null is delivered.
        if (lastConfirmedMessageStatus != null &&
                lastConfirmedMessageStatus.getOobIncomingMessage() != null) {
            OobMessageHandler keyInfo = new OobMessageHandler(
                    getSession(), lastConfirmedMessageStatus,
                    request.getAccessToken(), request.getName(),
                    sessionId, request.getRefreshToken());

            deliverResult(keyInfo);
        } else {
            deliverResult(null);
        }
    }

    private void acknowledgeIfRequested(OobMessage message, OobMessageManager messageManager) {
        if (message.isAcknowledgmentRequested()) {
            messageManager.acknowledgeMessage(message);
        }
    }

    private void deliverResult(OobMessageHandler keyInfo) {
        // The handler, or null, is stored on the account before the response is dispatched.
        request.setState(keyInfo);

        new KeyedResponseRequest(
                getSession(), request, new Result(ErrorCode.RESULT_CODE_OOB_PULL_MESSAGE_SUCCESS),
                keyInfo, flag).dispatch();
    }

    private void deliverError(ErrorCode error) {
        // The error result is recorded on the account and then dispatched as a KeyResponse.
        Result result = new Result(error);
        request.setResult(result);

        new KeyResponse(getSession(), request, result).dispatch();
    }
}
