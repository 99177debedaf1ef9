/*
 * Names each value a token record holds; SecureTokenStore maps the ones it persists to TokenField2
 * codes.
 */
package util.token2;

public enum TokenField {
    FINGERPRINT,
    PROVISIONING_PROTOCOL_VERSION,
    COUNTER,
    KEY,
    TOKEN_SEQUENCE_NUMBER,
    DYNAMIC_SALT,
    IV,
    SECURE_SCHEME_VERSION,
    TOKEN_TYPE,
    KEY_SIZE,
    USER_TOKEN_ID,
    KEK_SALT,
    VIC_ATC,
    VIC_TC,
    AUTHENTICATION,
    TOKEN_UUID,
    IV_AWK;

    /**
     * Returns a separate array that callers may change freely.
     */
    public static TokenField[] copyValues() {
        return values().clone();
    }
}
