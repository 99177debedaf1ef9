package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Locale;

/**
 * Time unit of a crypto action
 */
public enum IntervalUnit {
    HOURS,
    MINUTES,
    SECONDS,
    NONE;

    /**
     * Safely parses a string (case-insensitive) into an {@link IntervalUnit}.
     *
     *
     * @param value raw string
     * @return corresponding unit, SECONDS if unknown
     */
    public static @NonNull IntervalUnit fromString(@Nullable String value) {
        // This never throws: null or an unknown name such as "days" yields SECONDS.
        if (value != null)
        switch (value.toUpperCase(Locale.US)) {
            case "HOURS":
                return HOURS;
            case "MINUTES":
                return MINUTES;
            case "SECONDS":
                return SECONDS;
            case "NONE":
                return NONE;
        }

        // This fallback keeps CryptoConfig.timeUnit non-null for any input.
        return SECONDS;
    }
}
