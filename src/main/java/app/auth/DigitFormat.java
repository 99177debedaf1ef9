package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * What an input field takes: whole numbers, decimal numbers or any text.
 */
public enum DigitFormat {
    TEXT,
    DECIMAL,
    INTEGER;

    /**
     * Maps a configured input type (NUMERIC, DECIMAL, ALPHANUMERIC) to its format; null and
     * unknown types are text.
     */
    public static @NonNull DigitFormat fromString(@Nullable String value) {
        if (value != null)
            switch (value.toUpperCase(Locale.US)) {
                case AppConstants.NUMERIC_TYPE:
                case "INTEGER":
                    return INTEGER;
                case AppConstants.DECIMAL_TYPE:
                    return DECIMAL;
            }
        return TEXT;
    }
}
