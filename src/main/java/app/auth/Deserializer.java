package app.auth;

/**
 * Turns the bytes of a fetched content into an OOB message, failing with a server error.
 */
public interface Deserializer {

    OobMessage deserialize(String messageId, byte[] content) throws ServerException;
}
