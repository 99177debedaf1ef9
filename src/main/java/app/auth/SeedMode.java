package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Locale;

/**
 * Seed mode of the service.
 *
 */
public enum SeedMode {

    SINGLE_SEED,
    DUAL_SEED;

    /**
     * Safely parses a string to a {@link SeedMode}.
     *
     * Accepts uppercase or lowercase letters.
     *
     * @param value input
     * @return corresponding enum, SINGLE_SEED if unknown
     */
    public static @NonNull SeedMode fromString(@Nullable String value) {
        // The text "OTP" maps to SINGLE_SEED. Null and anything other than DUAL_SEED also give
        // SINGLE_SEED.
        if (value != null)
            switch (value.toUpperCase(Locale.US)) {
                case "OTP":
                    return SINGLE_SEED;
                case "DUAL_SEED":
                    return DUAL_SEED;

            }
        return SINGLE_SEED;
    }
}
