package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Trigger of a cryptographic operation
 */
public enum CryptoTrigger {
    EVENT,
    TIME;

    /**
     * Safely parses a string to a {@link CryptoTrigger}.
     *
     * Accepts uppercase or lowercase letters.
     *
     * @param value raw string
     * @return corresponding trigger
     * @throws IllegalArgumentException if it is invalid
     */
    public static @NonNull CryptoTrigger fromString(@Nullable String value) {
        // Matching ignores case. Null and any name other than EVENT or TIME throw
        // IllegalArgumentException.
        if (value != null)
            switch (value.toUpperCase()) {
                case "EVENT":
                    return EVENT;
                case "TIME":
                    return TIME;
            }

        // No default trigger exists, unlike IntervalUnit.
        throw new IllegalArgumentException();
    }
}
