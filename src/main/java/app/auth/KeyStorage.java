package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Storage type of keys.
 *
 */
public enum KeyStorage {

    /**
     * Each constant's value string equals its name.
     */
    SOFT("SOFT"),
    UICC("UICC");

    @NonNull
    private final String value;

    KeyStorage(@NonNull String value) {
        this.value = value;
    }

    /**
     * @return String
     */
    public @NonNull String getValue() {
        return value;
    }

    /**
     * Safely parses a string to a {@link KeyStorage}.
     * <p>
     * Accepts uppercase or lowercase letters.
     *
     * @param value raw string
     * @return corresponding storage, SOFT if unknown
     */
    public static @NonNull KeyStorage fromString(@Nullable String value) {
        // Matching ignores case. Null or unknown text such as "tee" gives SOFT instead of
        // throwing.
        if (value != null)
        switch (value.toUpperCase()) {
            case "SOFT":
                return SOFT;
            case "UICC":
                return UICC;
        }

        return SOFT;
    }

}
