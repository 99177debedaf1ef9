/*
 * Response callback that can also be told an account's flag for a token.
 */
package app.auth;

public interface ExtendedCallback extends ResponseCallback {

    void onAccountFlag(Account account, String token, boolean allowed);
}
