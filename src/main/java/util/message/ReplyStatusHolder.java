package util.message;

import app.auth.MessageInfo;
import app.auth.Metadata;
import ipms.IpmsObject;
import ipms.TransportMessage;

/**
 * Reply message that carries its reply status.
 */
public interface ReplyStatusHolder extends IpmsObject, TransportMessage, MessageInfo, Metadata {

    enum Verdict {
        ACCEPTED,
        REJECTED
    }

    /** The status of this reply. */
    Verdict getResponse();
}
