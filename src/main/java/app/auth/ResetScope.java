package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Locale;

/**
 * Scope of a reset
 */
public enum ResetScope {

    SOFT,
    SERVICE,
    BOTH;

    /**
     * Safely parses a string (case-insensitive) into an {@link ResetScope}.
     *
     *
     * @param value raw string
     * @return corresponding scope, SOFT if unknown
     */
    public static @NonNull ResetScope fromString(@Nullable String value) {
        // This never throws: null or unknown text such as "full" gives SOFT. Locale.US keeps case
        // folding independent of the device language.
        if (value != null)
            switch (value.toUpperCase(Locale.US)) {
                case "SOFT":
                    return SOFT;
                case "SERVICE":
                    return SERVICE;
                case "BOTH":
                    return BOTH;
            }

        return SOFT;
    }
}
