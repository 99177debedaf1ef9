package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Represents the type of cryptographic action performed by the token.
 * <p>
 * Defines high-level operations supported by the token, such as OTP,
 * Challenge-Response, and Transaction Signing.
 */
public enum CryptoAction {
    OTP,
    CR,
    CR_BUY,
    SIGN;

    /**
     * Safely parses a string to a {@link CryptoAction}.
     *
     * Accepts uppercase or lowercase letters.
     *
     * @param value raw string
     * @return corresponding action
     * @throws IllegalArgumentException if it is invalid
     */
    public static @NonNull CryptoAction fromString(@Nullable String value) {
        // Matching ignores case, so "sign" and "SIGN" both give SIGN. Null skips the switch and
        // reaches the throw.
        if (value != null)
            switch (value.toUpperCase()) {
                case "OTP":
                    return OTP;
                case "CR":
                    return CR;
                case "CR_BUY":
                    return CR_BUY;
                case "SIGN":
                    return SIGN;
            }
        // Unknown text and null both end here, so callers must be ready for the exception.
        throw new IllegalArgumentException();
    }
}
