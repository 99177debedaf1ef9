/*
 * Holds the registration code's digit format and its minimum and maximum length, all fixed at
 * construction.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Format and length limits of the registration code.
 */
public class RegistrationCodeConfig {

    @NonNull
    public final DigitFormat type;
    public final int minLength;
    public final int maxLength;

    RegistrationCodeConfig(String type, int minLength, int maxLength) {
        // The configured type name is parsed into a DigitFormat once, here.
        this.type = DigitFormat.fromString(type);
        this.minLength = minLength;
        this.maxLength = maxLength;
    }
}
