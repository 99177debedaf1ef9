package util.message;

import ipms.IpmsObject;
import ipms.TransportMessage;

/**
 * Reply message that carries its reply status.
 */
public interface ReplyStatusHolder extends IpmsObject, TransportMessage {

    enum Verdict {
        ACCEPTED,
        REJECTED
    }
}
