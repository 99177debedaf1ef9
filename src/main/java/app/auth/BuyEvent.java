package app.auth;

import androidx.annotation.Nullable;

/**
 * The signature of a buy request, or a cancelled result.
 */
public interface BuyEvent extends Executable {
    @Nullable
    SecureText getChallenge();
}
