/*
 * Unregisters either entirely, returning an OobConstants value, or for just the given
 * TokenListener.
 */
package app.auth;

public interface Unregisterable {
    OobConstants unregister();

    void unregister(TokenListener listener);
}
