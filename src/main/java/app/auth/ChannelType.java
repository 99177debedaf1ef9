package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Locale;

/**
 * Represents a channel type for communication between the service and the client.
 *
 */
public enum ChannelType {

    /**
     * These are the same names as AuthMode, but only this enum parses text.
     */
    OOB,
    TOKEN,
    HYBRID;

    /**
     * Safely parses a string to a {@link ChannelType}.
     * <p>
     * Accepts uppercase or lowercase letters.
     *
     * @param value raw string
     * @return corresponding type
     * @throws IllegalArgumentException if it is invalid
     */
    public static @NonNull ChannelType fromString(@Nullable String value) {
        // Case folding uses Locale.US. Null or unknown text throws IllegalArgumentException, which
        // escapes the ChannelConfig constructor.
        if (value != null)
            switch (value.toUpperCase(Locale.US)) {
                case "OOB":
                    return OOB;
                case "TOKEN":
                    return TOKEN;
                case "HYBRID":
                    return HYBRID;
            }
        throw new IllegalArgumentException();
    }
}
