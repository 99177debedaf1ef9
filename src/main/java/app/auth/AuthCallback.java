package app.auth;

/**
 * Receives the progress and the outcome of a fingerprint authentication.
 */
public interface AuthCallback {

    /** The unlocked credential of a successful authentication. */
    void onAuthResult(VerifyRequest result);

    void onAuthIdle();

    void onAuthFailure(AuthModeException exception);

    void onAuthHelp(int helpMsgId, CharSequence helpString);

    void onAuthError(int errorMsgId, CharSequence errString);

    void onAuthUnknown();

    /** Tells the user that fingerprint authentication is not available. */
    void showAuthToast();
}
