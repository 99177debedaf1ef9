/*
 * Delivers an informational out-of-band message. doWork takes the incoming message from the status
 * and dispatches its creation time and its content as text. If there is no message, it dispatches
 * an information-message failure instead.
 */
package app.auth;

import java.util.Date;
import androidx.annotation.NonNull;

public class OobInformationAction extends Task {

    @NonNull
    private final OobMessageStatus incomingMessages;

    public OobInformationAction(@NonNull Session context, @NonNull OobMessageStatus oobMessageStatus) {
        super(context);
        this.incomingMessages = oobMessageStatus;
    }

    @Override
    protected void doWork() {
        OobIncomingMessage message = null;
        if (this.incomingMessages != null) {
            // The cast throws ClassCastException if the status holds a message of another type.
            message = (OobIncomingMessage) this.incomingMessages.getOobIncomingMessage();
        }
        if (message != null) {
            deliverIncomingMessage(message);
        } else {
            reportInformationFailure();
        }
    }

    private void deliverIncomingMessage(OobIncomingMessage oobIncomingMessage) {
        String content = null;
        Date date = oobIncomingMessage.getCreateTime();
        BinaryData binaryData = oobIncomingMessage.getContent();
        // Absent or empty content is passed on as null, not as an empty string. The bytes are
        // decoded with the platform's default charset.
        if (!(binaryData == null || binaryData.toByteArray().length <= 0)) {
            content = new String(binaryData.toByteArray());
        }
        new TimestampedRequest(getSession(), date, content).dispatch();
    }

    private void reportInformationFailure() {
        new ConfirmRequest(getSession(), new Result(ErrorCode.ERROR_CODE_OOB_INFORMATION_MESSAGE_FAILED)).dispatch();
    }
}
