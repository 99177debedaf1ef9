package util.message;

import java.io.UnsupportedEncodingException;

import app.auth.OobMessage;
import app.auth.OobMessageStatus;
import app.auth.ServerException;
import util.error.PendingMessageException;
import util.http2.ResponseTypes.Handshake;
import util.http2.ResponseTypes.TimedResponse;
import util.serial.MessageSerializer;

/**
 * The result of a fetch: the response status and the message it carried, decoded.
 */
class FetchedMessageStatus extends PendingMessageException implements OobMessageStatus {

    private final OobMessage message;

    FetchedMessageStatus(TimedResponse response)
            throws UnsupportedEncodingException, InvalidMessageException, ServerException {
        super(response);
        this.message = decode(response);
    }

    FetchedMessageStatus(ServerException ex, TimedResponse response) {
        super(response, ex, null);
        this.message = null;
    }

    FetchedMessageStatus(ServerException ex) {
        super(ex);
        this.message = null;
    }

    @Override
    public OobMessage getOobIncomingMessage() {
        return message;
    }

    // The handshake carries the message id (tlsVersion) and the content (certificate); none means
    // no message was fetched.
    private static OobMessage decode(TimedResponse response) {
        Handshake handshake = response.handshake;
        if (handshake == null || handshake.certificate == null) {
            return null;
        }
        return new MessageSerializer().deserialize(handshake.tlsVersion, handshake.certificate.der);
    }
}
