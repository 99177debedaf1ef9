package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Locale;

/**
 * Supported protocols.
 */
public enum ProtocolType {

    CAP,
    OATH;

    /**
     * Safely parses a string to a {@link ProtocolType}.
     *
     * Accepts uppercase or lowercase letters.
     *
     * @param value input
     * @return corresponding enum, OATH if unknown
     */
    public static @NonNull ProtocolType fromString(@Nullable String value) {
        // This never throws: null or unknown text gives OATH, so only "cap", in any case, selects
        // CAP.
        if (value != null)
            switch (value.toUpperCase(Locale.US)) {
                case "CAP":
                    return CAP;
                case "OATH":
                    return OATH;
            }
        return OATH;
    }
}
