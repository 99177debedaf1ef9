/*
 * Holds PIN settings built from raw values. The mode string goes through PinMode.fromString, which
 * throws IllegalArgumentException for a null or unknown mode. A zero timeout or retry count takes
 * a default, and the seed and IV arrays are cloned.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Configuration for a Personal Identification Number (PIN) used for authentication.
 *
 */
public class PinConfig {

    private static final int DEFAULT_TIMEOUT_MS = 30000;
    private static final int DEFAULT_RETRIES = 3;

    @NonNull
    public final PinMode pinMode;
    public final String label;
    public final int timeoutMs;
    public final boolean enabled;
    public final boolean required;
    public final boolean masked;
    public final int retries;
    public final String salt;
    public final byte[] seed;
    public final byte[] iv;

    PinConfig(String pinMode, String label, int timeoutMs, boolean enabled, boolean required,
              boolean masked, int retries, String salt, byte[] seed, byte[] iv) {
        this.pinMode = PinMode.fromString(pinMode);
        this.label = label;
        // A timeout of 0 becomes 30000 ms and retries of 0 become 3; other values, negatives
        // included, are kept.
        if (timeoutMs == 0) this.timeoutMs = DEFAULT_TIMEOUT_MS;
        else this.timeoutMs = timeoutMs;

        this.enabled = enabled;
        this.required = required;
        this.masked = masked;

        if (retries == 0) this.retries = DEFAULT_RETRIES;
        else this.retries = retries;

        this.salt = salt;

        // Cloning keeps the caller's arrays separate from this object; null stays null.
        if (seed != null) this.seed = seed.clone();
        else this.seed = null;

        if (iv != null) this.iv = iv.clone();
        else this.iv = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
