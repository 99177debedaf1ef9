/*
 * Response callback whose message callback carries a warning message.
 */
package app.auth;

public interface WarningCallback extends ResponseCallback {

    @Override
    void onMessage(String message);
}
