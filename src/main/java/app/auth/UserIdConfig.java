package app.auth;

import androidx.annotation.NonNull;

/**
 * Format and length limits of the user id.
 */
public class UserIdConfig {

    @NonNull
    public final DigitFormat type;
    public final int minLength;
    public final int maxLength;

    UserIdConfig(String type, int minLength, int maxLength) {
        this.type = DigitFormat.fromString(type);
        this.minLength = minLength;
        this.maxLength = maxLength;
    }
}
