/*
 * Sends an acknowledgement for one out-of-band message. `doWork` first looks up a message manager
 * for the stored message id and the current network policy's application id, then acknowledges
 * with the stored response's message. Success dispatches an OK `AckRequest`. Failure blocks on a
 * `SubmitRequest` and, if that is approved, tries the whole acknowledgement again.
 */
package app.auth;

import androidx.annotation.NonNull;

public class OobAckAction extends Task {
    @NonNull
    private final ResponseStore ackMessage;
    private OobMessageManager messageManager;
    @NonNull
    private final OobManager oobService;
    @NonNull
    private final String messageId;

    public OobAckAction(@NonNull Session context, @NonNull OobManager oobService2, @NonNull String messageId2, @NonNull ResponseStore ackMessage2) {
        super(context);
        this.ackMessage = ackMessage2;
        this.oobService = oobService2;
        this.messageId = messageId2;
    }

    @Override
    protected void doWork() {
        // `messageManager` must be assigned here before `acknowledgeMessage` runs, because that
        // method dereferences it on every attempt, including retries.
        this.messageManager = this.oobService.getOobMessageManager(this.messageId, getSession().getCurrentSession().getNetworkPolicy().applicationId);
        acknowledgeMessage();
    }

    private void acknowledgeMessage() {
        if (this.messageManager.acknowledgeMessage(this.ackMessage.getMessage()).isSucceeded()) {
            new AckRequest(getSession(), new Result(ErrorCode.OK)).dispatch();
            return;
        }
        // Each approved failure adds one more recursive call and a new blocking request. No retry
        // count is kept, so it repeats until the acknowledgement succeeds or the request is not
        // approved.
        SubmitRequest retryRequest = new SubmitRequest(getSession(), new Result(ErrorCode.ERROR_CODE_OOB_ACKNOWLEDGE_MESSAGE_FAILED));
        retryRequest.awaitSignal();
        if (retryRequest.isApproved()) {
            acknowledgeMessage();
        }
    }
}
