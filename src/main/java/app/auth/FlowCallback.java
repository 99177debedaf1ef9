/*
 * Receives either the final result or an error code and message from an authentication step.
 */
package app.auth;

public interface FlowCallback {

    void onResult(VerifyRequest request);

    void onError(int errorCode, CharSequence errString);
}
