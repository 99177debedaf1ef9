package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Locale;

/**
 * PIN mode defining how the PIN is provided or handled.
 *
 */
public enum PinMode {
    ASK,
    SET_ASK,
    GENERATE;

    /**
     * Safely parses a string to a {@link PinMode}.
     *
     * Accepts uppercase or lowercase letters.
     *
     *
     * @param value input
     * @return corresponding enum
     * @throws IllegalArgumentException if it is invalid
     */
    public static @NonNull PinMode fromString(@Nullable String value) {
        // Case folding uses Locale.US. Null or unknown text throws IllegalArgumentException, so
        // the SeedConfig and PinConfig constructors throw too.
        if (value != null)
            switch (value.toUpperCase(Locale.US)) {
                case "ASK":
                    return ASK;
                case "SET_ASK":
                    return SET_ASK;
                case "GENERATE":
                    return GENERATE;
            }
        throw new IllegalArgumentException();
    }
}
