/*
 * Session action that may carry a challenge text. The challenge is set when the action is built
 * from a challenge and is null when it is built from a result.
 */
package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChallengeAction extends SessionAction implements BuyEvent {

    /**
     * Null only when the result constructor was used.
     */
    @Nullable
    private final SecureText challenge;

    public ChallengeAction(@NonNull Session session, @NonNull SecureText challenge) {
        super(session);
        this.challenge = challenge;
    }

    public ChallengeAction(@NonNull Session session, @NonNull TokenInfo result) {
        super(session, result);
        challenge = null;
    }

    @Override
    @Nullable
    public SecureText getChallenge() {
        return challenge;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
