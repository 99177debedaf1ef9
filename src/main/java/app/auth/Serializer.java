package app.auth;

/**
 * Turns an outgoing message into the bytes of its content, failing with a server error.
 */
public interface Serializer {

    byte[] serialize(MessageInfo message) throws ServerException;
}
