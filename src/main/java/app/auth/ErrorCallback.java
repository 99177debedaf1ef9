/*
 * Response callback whose message callback carries an error message.
 */
package app.auth;

public interface ErrorCallback extends ResponseCallback {

    @Override
    void onMessage(String errorMessage);
}
