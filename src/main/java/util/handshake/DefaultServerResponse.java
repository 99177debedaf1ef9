/*
 * Holds the status and payload given to the constructor and returns them unchanged. getPayload
 * hands back the stored array itself, so callers share it with this object.
 */
package util.handshake;

import util.protocol2.ErrorCode;
import util.protocol2.ServerResponse;

class DefaultServerResponse implements ServerResponse {
    private ErrorCode status;
    private String message;
    private byte[] payload;

    DefaultServerResponse(ErrorCode status, String message, byte[] payload) {
        this.status = status;
        this.message = message;
        this.payload = payload;
    }

    @Override
    public ErrorCode getStatus() {
        return status;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

}
