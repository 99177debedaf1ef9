package app.auth;

import android.os.CancellationSignal;

/**
 * An authenticator for one authentication mode (fingerprint): checks the mode for the token and
 * reports to the callback.
 */
public abstract class AuthenticationBase {

    public abstract void authenticateUser(MultiAuthToken checker, CancellationSignal cancellationSignal,
                                          AuthCallback callback) throws AuthException;
}
