package auth;

/**
 * An attachment of a message that the user sends to a provider.
 */
public interface UserMessageAttachment {
}
