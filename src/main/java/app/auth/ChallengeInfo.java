package app.auth;

import androidx.annotation.Nullable;

/**
 * Executable carrying an attempt count and an optional challenge text, which may be null.
 */
public interface ChallengeInfo extends Executable {

    @Nullable
    SecureText getChallenge();

    int getAttempts();
}
