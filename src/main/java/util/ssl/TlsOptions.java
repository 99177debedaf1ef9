package util.ssl;

/**
 * Options that modify the behavior of the established TLS connections.
 * Normally, certificate errors will abort the connection attempt (such as
 * hostname mismatches or self-signed certificates.) Sometimes these aborts are
 * required to mitigate a man-in-the-middle attack; sometimes more leniency is
 * required.
 */
public class TlsOptions {

    public enum Option {

        /**
         * Allow insecure TLS connections.
         */
        INSECURE_CONNECTIONS,

        /**
         * Trusts certificates which are self-signed.
         */
        SELF_SIGNED_CERTIFICATES,

        /**
         * Allow the client to connect to hosts with mismatched names on their
         * certificates.
         */
        HOSTNAME_MISMATCH;
    }

    /**
     * Null means no options were given; hasOption then reports every option as absent.
     */
    private Option[] options = null;
    /**
     * Default is 30 * 1000 = 30000 milliseconds, i.e. 30 seconds.
     */
    private int timeout = 30 * 1000;

    /**
     * Use the default settings.
     */
    public TlsOptions() {
    }

    /**
     * Specifies special options for the security configuration.
     *
     * @param options The options to specify.
     */
    public TlsOptions(Option... options) {
        // The varargs array is kept by reference, so changing a passed array later changes these
        // options.
        this.options = options;
    }

    /**
     * @param timeout Specify the timeout in milliseconds.
     * @param options The options to specify.
     */
    public TlsOptions(int timeout, Option... options) {
        this(options);
        // Set after delegating, replacing the 30 second default.
        this.timeout = timeout;
    }

    public boolean allowsInsecureConnections() {
        return hasOption(Option.INSECURE_CONNECTIONS);
    }

    private boolean hasOption(Option option) {
        if (options != null) {
            for (Option o : options) {
                // Null entries are skipped, and a repeated option has the same effect as one.
                if (o != null && o.equals(option)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean trustsSelfSignedCertificates() {
        return hasOption(Option.SELF_SIGNED_CERTIFICATES);
    }

    /**
     * Self-signed certificates also allow a hostname mismatch.
     */
    public boolean allowsHostnameMismatch() {
        return hasOption(Option.HOSTNAME_MISMATCH) || hasOption(Option.SELF_SIGNED_CERTIFICATES);
    }

    public int getTimeout() {
        return timeout;
    }
}
