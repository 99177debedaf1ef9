package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Locale;

/**
 * Type of input of the user.
 */
public enum InputKind {
    EDIT,
    SELECT;

    /**
     * Safely parses a string (case-insensitive) to a {@link InputKind}.
     *
     *
     * @param value raw string
     * @return corresponding kind
     * @throws IllegalArgumentException if it is invalid
     */
    public static @NonNull InputKind fromString(@Nullable String value) {
        // Case folding uses Locale.US. Null or any name other than EDIT or SELECT throws
        // IllegalArgumentException, so InputSpec construction fails.
        if (value != null)
            switch (value.toUpperCase(Locale.US)) {
                case "EDIT":
                    return EDIT;
                case "SELECT":
                    return SELECT;
            }
        throw new IllegalArgumentException();
    }
}
