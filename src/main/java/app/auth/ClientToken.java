/*
 * Extends PendingMessageStatus with one accessor that returns a client identifier string.
 */
package app.auth;

public interface ClientToken extends PendingMessageStatus {
    String getClientId();
}
