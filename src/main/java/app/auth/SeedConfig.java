/*
 * Holds seed entry settings. The mode is parsed with PinMode.fromString, which throws for a null
 * or unknown value. The storage type goes through KeyStorage.fromString, which falls back to SOFT.
 * Zero-valued numbers take class defaults.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Configuration for a secret seed.
 */
public class SeedConfig {

    private static final int DEFAULT_TIMEOUT_MS = 30000;
    private static final int DEFAULT_MIN_DIGITS = 4;
    private static final int DEFAULT_MAX_DIGITS = 6;
    private static final int DEFAULT_RETRIES = 1;

    @NonNull
    public final PinMode pinMode;
    public final String label;
    public final int minLength;
    public final int timeoutMs;
    public final boolean enabled;
    public final boolean required;
    public final boolean masked;
    public final int retries;
    public final int maxLength;
    @NonNull
    public final KeyStorage keyStorage;
    public final boolean verifyOnly;

    SeedConfig(String pinMode, String label, int minLength, int timeoutMs, boolean enabled, boolean required,
               boolean masked, int retries, int maxLength, String keyStorage, boolean verifyOnly) {
        this.pinMode = PinMode.fromString(pinMode);
        this.label = label;
        // Zero lengths default on their own: minLength 0 and maxLength 0 give 4 and 6, but
        // minLength 8 with maxLength 0 gives 8 and 6, since the pair is never checked.
        if (minLength == 0) this.minLength = DEFAULT_MIN_DIGITS;
        else this.minLength = minLength;

        if (timeoutMs == 0) this.timeoutMs = DEFAULT_TIMEOUT_MS;
        else this.timeoutMs = timeoutMs;

        this.enabled = enabled;
        this.required = required;
        this.masked = masked;

        // Retries of 0 become 1 here, whereas PinConfig turns 0 into 3.
        if (retries == 0) this.retries = DEFAULT_RETRIES;
        else this.retries = retries;

        if (maxLength == 0) this.maxLength = DEFAULT_MAX_DIGITS;
        else this.maxLength = maxLength;

        this.keyStorage = KeyStorage.fromString(keyStorage);
        this.verifyOnly = verifyOnly;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
