package app.auth;

import androidx.annotation.Nullable;

/**
 * Executable carrying an attempt count and an optional challenge certificate, which may be null.
 */
public interface ChallengeInfo extends Executable {

    @Nullable
    Certificate getChallenge();

    int getAttempts();
}
