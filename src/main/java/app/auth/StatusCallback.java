/*
 * Response callback whose message callback carries a status message.
 */
package app.auth;

public interface StatusCallback extends ResponseCallback {

    @Override
    void onMessage(String statusMessage);
}
