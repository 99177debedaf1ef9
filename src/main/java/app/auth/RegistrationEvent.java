package app.auth;

import androidx.annotation.NonNull;

/**
 * Outcome of registering an account's push token with the OOB server.
 */
public interface RegistrationEvent extends ResultOperation {
    @NonNull
    Account getAccount();
}
