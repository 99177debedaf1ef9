package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum HashAlgorithm {
    SHA1,
    SHA256,
    SHA512;

    /** The algorithm's number in the OTP code (1 = SHA1, 2 = SHA256, 3 = SHA512). */
    public int getValue() {
        return ordinal() + 1;
    }

    /**
     * Safely parses a string to a {@link HashAlgorithm}.
     *
     * Accepts uppercase or lowercase letters.
     *
     *
     * @param value raw string
     * @return corresponding algorithm
     * @throws IllegalArgumentException if it is invalid
     */
    public static @NonNull HashAlgorithm fromString(@Nullable String value) {
        // Names must be written without a hyphen: "sha256" matches, while "SHA-256" throws.
        if (value != null)
            switch (value.toUpperCase()) {
                case "SHA1":
                    return SHA1;
                case "SHA256":
                    return SHA256;
                case "SHA512":
                    return SHA512;
            }

        // Null or unknown names throw IllegalArgumentException instead of falling back to a
        // default.
        throw new IllegalArgumentException();
    }

}
