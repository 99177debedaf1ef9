package app.auth;

/**
 * An incoming OOB message the provider sends for the user to read.
 */
public interface OobUserMessage extends OobIncomingMessage {
}
