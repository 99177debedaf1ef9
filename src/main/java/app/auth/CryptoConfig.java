package app.auth;

import androidx.annotation.NonNull;

/**
 * Describes cryptographic parameters for an action
 */
public class CryptoConfig {

    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final byte[] DEFAULT_PADDING = {0x7e};
    private static final int DEFAULT_SLOT = 0;
    private static final int DEFAULT_TIME_WINDOW = 30;
    private static final int DEFAULT_OFFSET = 0;

    @NonNull
    public final CryptoAction action;
    @NonNull
    public final CryptoTrigger trigger;

    public final int digits;
    public final String prefix;
    @NonNull
    public final HashAlgorithm hashAlgorithm;
    public final String secret;
    public final int offset;
    public final int timeWindow;
    @NonNull
    public final IntervalUnit timeUnit;
    public final int slot;
    public final byte[] padding;
    public final String charset;

    private byte[] key;
    private byte keyTag;
    private byte[] nonce;
    private byte nonceTag;
    private byte[] data;
    private byte[] extra;


    /**
     * Short form: no digits, empty prefix and charset, SHA512, 30-second window and default
     * padding. It throws IllegalArgumentException on an unknown action or trigger.
     */
    public CryptoConfig(String action, String trigger, String secret, int slot) {
        this.action = CryptoAction.fromString(action);
        this.trigger = CryptoTrigger.fromString(trigger);
        this.digits = 0;
        this.prefix = "";
        this.hashAlgorithm = HashAlgorithm.SHA512;
        this.secret = secret;
        this.offset = DEFAULT_OFFSET;
        this.timeWindow = DEFAULT_TIME_WINDOW;
        this.timeUnit = IntervalUnit.SECONDS;
        this.slot = slot;
        this.padding = DEFAULT_PADDING;
        this.charset = "";
    }

    /**
     * Constructs a CryptoConfig instance.
     *
     * @param action        the type of cryptographic action
     * @param trigger       the trigger mechanism (EVENT or TIME)
     * @param digits        number of digits
     * @param prefix        prefix
     * @param hashAlgorithm hash algorithm to use
     * @param secret        secret
     * @param offset        offset
     * @param timeWindow    time window, 30 if 0
     * @param timeUnit      unit of time
     * @param slot          slot
     * @param padding       padding bytes, default padding if null or empty
     * @param charset       character set encoding, UTF-8 if null or empty
     */
    public CryptoConfig(String action, String trigger, int digits, String prefix,
                        String hashAlgorithm, String secret, int offset, int timeWindow,
                        String timeUnit, int slot, byte[] padding, String charset) {

        this.action = CryptoAction.fromString(action);
        this.trigger = CryptoTrigger.fromString(trigger);
        this.digits = digits;
        this.prefix = prefix;
        // Action, trigger and hash names throw IllegalArgumentException when null or unknown. The
        // time unit instead falls back to SECONDS.
        this.hashAlgorithm = HashAlgorithm.fromString(hashAlgorithm);
        this.secret = secret;
        this.offset = offset;
        // Zero selects the default, so 0 becomes 30. Negative values are kept as given.
        this.timeWindow = (timeWindow == 0) ? DEFAULT_TIME_WINDOW : timeWindow;
        this.timeUnit = IntervalUnit.fromString(timeUnit);
        this.slot = slot;

        // The padding is copied, so later changes to the caller's array do not alter this config.
        // Null or empty padding gives the single default byte.
        if (null != padding && padding.length > 0) this.padding = padding.clone();
        else this.padding = DEFAULT_PADDING;

        // A null or empty charset becomes UTF-8.
        if (charset == null || charset.isEmpty()) this.charset = DEFAULT_CHARSET;
        else this.charset = charset;
    }

    /**
     * Constructs a CryptoConfig instance with key material.
     *
     * @param action   the type of cryptographic action
     * @param key      keying material
     * @param keyTag   key tag
     * @param nonce    nonce
     * @param nonceTag nonce tag
     * @param data     data
     * @param tag      extra data
     */
    public CryptoConfig(String action, byte[] key, byte keyTag, byte[] nonce, byte nonceTag, byte[] data, byte[] tag) {

        this.action = CryptoAction.fromString(action);
        // The key-material form is always event-triggered, uses slot 0 and SHA512, and has an
        // empty secret.
        this.trigger = CryptoTrigger.EVENT; // default event

        // default values
        this.hashAlgorithm = HashAlgorithm.SHA512;
        this.secret = "";
        this.digits = 0;
        this.offset = DEFAULT_OFFSET;
        this.timeWindow = DEFAULT_TIME_WINDOW;
        this.timeUnit = IntervalUnit.SECONDS;
        this.slot = DEFAULT_SLOT;
        this.prefix = "";
        this.padding = DEFAULT_PADDING;
        this.charset = "";

        // These arrays are kept by reference. The caller must not change or clear them while this
        // config is in use.
        this.key = key;
        this.keyTag = keyTag;
        this.nonce = nonce;
        this.nonceTag = nonceTag;
        this.data = data;
        this.extra = tag;

    }

    public byte[] getKey() {
        return key;
    }

    public byte getKeyTag() {
        return keyTag;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public byte getNonceTag() {
        return nonceTag;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
