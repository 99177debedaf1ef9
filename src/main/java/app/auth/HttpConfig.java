/*
 * Holds connection settings in final fields set once by the constructor. Array inputs are cloned,
 * so later changes by the caller do not reach this object, and null arrays stay null. Only the two
 * timeouts get defaults, replacing 0; every other field is stored as given.
 */
package app.auth;

/**
 * Connection configuration.
 *
 */

public class HttpConfig {

    private static final int DEFAULT_TIMEOUT_MS = 30000;
    private static final int DEFAULT_READ_TIMEOUT_MS = 60000;
    public final String url;
    public final byte[] certificate;
    public final byte[] publicKey;
    public final int timeoutMs;
    public final boolean verifyHost;
    public final boolean followRedirects;
    public final boolean useProxy;
    public final String[] pinnedHashes;
    public final String userAgent;
    public final String clientId;
    public final boolean debug;
    public final int readTimeoutMs;

    /**
     * Constructs a connection configuration.
     *
     * @param url             URL
     * @param certificate     certificate
     * @param timeoutMs       timeout (ms), 30000 if 0
     * @param readTimeout     read timeout (ms), 60000 if 0
     */
    HttpConfig(String url, byte[] certificate, byte[] key,  int timeoutMs, boolean verifyHost,
                      boolean followRedirects, boolean useProxy, String[] hashes,
                      String userAgent, String clientId, boolean debug, int readTimeout) {

        this.url = url;

        // The certificate, key and pinned-hash arrays are shallow clones; the hash array's String
        // elements are shared, and Strings are immutable.
        if (certificate != null) this.certificate = certificate .clone();
        else this.certificate = null;

        if (key != null) this.publicKey = key.clone();
        else this.publicKey = null;

        // Only 0 selects the default, so 0 gives 30000 ms while a negative timeout is kept as
        // passed.
        if (timeoutMs == 0) this.timeoutMs = DEFAULT_TIMEOUT_MS;
        else this.timeoutMs = timeoutMs;

        this.verifyHost = verifyHost;
        this.followRedirects = followRedirects;
        this.useProxy = useProxy;
        if (hashes != null) this.pinnedHashes = hashes.clone();
        else this.pinnedHashes = null;
        this.userAgent = userAgent;
        this.clientId = clientId;
        this.debug = debug;

        // A read timeout of 0 gives 60000 ms, a default separate from the 30000 ms used for
        // timeoutMs.
        if (readTimeout == 0) this.readTimeoutMs = DEFAULT_READ_TIMEOUT_MS;
        else this.readTimeoutMs = readTimeout;
    }

    @Override
    public String toString() {
       return super.toString();
    }

}
