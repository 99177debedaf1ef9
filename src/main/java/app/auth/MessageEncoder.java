package app.auth;

/**
 * Turns an outgoing OOB message into the bytes of its IPMS content.
 */
public interface MessageEncoder {

    byte[] serialize(MessageInfo message);
}
