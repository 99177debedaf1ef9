package app.auth;

/**
 * Turns the bytes of a fetched IPMS content into an OOB message.
 */
public interface MessageDecoder {

    OobMessage deserialize(String messageId, byte[] content);
}
