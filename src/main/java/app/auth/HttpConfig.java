/*
 * Holds the settings for connecting to a server: the URL, an RSA key as raw exponent and modulus
 * bytes, connect and read timeouts, three connection-checking flags, a list of domains, provider
 * and application identifiers, and an out-of-band flag. The package-private constructor copies the
 * three arrays, replaces a zero timeout with a default, and keeps every other value as given.
 */
package app.auth;

/**
 * Connection configuration.
 *
 */

public class HttpConfig {

    /**
     * Both defaults are in milliseconds: 30000 is 30 s and 60000 is 60 s.
     */
    private static final int DEFAULT_TIMEOUT_MS = 30000;
    private static final int DEFAULT_READ_TIMEOUT_MS = 60000;
    public final String url;
    public final byte[] rsaKeyExponent;
    public final byte[] rsaKeyModulus;
    public final int timeoutMs;
    public final boolean allowInsecureConnection;
    public final boolean allowHostnameMismatch;
    public final boolean allowSelfsignedCertificate;
    public final String[] domains;
    public final String providerId;
    public final String applicationId;
    public final boolean oobEnabled;
    public final int readTimeoutMs;

    /**
     * Constructs a connection configuration.
     *
     * @param url             URL
     * @param rsaKeyExponent  RSA key exponent
     * @param timeoutMs       timeout (ms), 30000 if 0
     * @param readTimeout     read timeout (ms), 60000 if 0
     */
    HttpConfig(String url, byte[] rsaKeyExponent, byte[] rsaKeyModulus,  int timeoutMs, boolean allowInsecureConnection,
                      boolean allowHostnameMismatch, boolean allowSelfsignedCertificate, String[] domains,
                      String providerId, String applicationId, boolean oobEnabled, int readTimeout) {

        this.url = url;

        // Exponent and modulus are copied, so the caller cannot change them afterwards. Null stays
        // null.
        if (rsaKeyExponent != null) this.rsaKeyExponent = rsaKeyExponent .clone();
        else this.rsaKeyExponent = null;

        if (rsaKeyModulus != null) this.rsaKeyModulus = rsaKeyModulus.clone();
        else this.rsaKeyModulus = null;

        // Only exactly 0 selects the default. For example, 0 gives 30000, 5000 stays 5000, and a
        // negative value is kept.
        if (timeoutMs == 0) this.timeoutMs = DEFAULT_TIMEOUT_MS;
        else this.timeoutMs = timeoutMs;

        this.allowInsecureConnection = allowInsecureConnection;
        this.allowHostnameMismatch = allowHostnameMismatch;
        this.allowSelfsignedCertificate = allowSelfsignedCertificate;
        // clone gives a new array that holds the same String references. This keeps the caller's
        // later changes to the array out of this object.
        if (domains != null) this.domains = domains.clone();
        else this.domains = null;
        this.providerId = providerId;
        this.applicationId = applicationId;
        this.oobEnabled = oobEnabled;

        // The parameter readTimeout is stored in the field readTimeoutMs, so 0 becomes 60000.
        if (readTimeout == 0) this.readTimeoutMs = DEFAULT_READ_TIMEOUT_MS;
        else this.readTimeoutMs = readTimeout;
    }

    /**
     * This keeps Object's class-name-and-hash form, so the URL and other fields do not appear in
     * the string.
     */
    @Override
    public String toString() {
       return super.toString();
    }

}
