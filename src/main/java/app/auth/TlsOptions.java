/*
 * Holds TLS connection settings: a timeout plus an optional set of relaxations taken from the
 * TlsOption enum. Constructors either keep the default timeout or set it, and the varargs forms
 * also store the chosen options. Query methods scan the stored options array. The static
 * initializer sets the key fields before any constructor runs, and decodeString relies on them
 * when it builds the exception message.
 */
package app.auth;

import util.shuffle.ArrayShuffler;

public final class TlsOptions {

    /**
     * Together with keyLong and keyInt, this is XOR-ed into every output character by
     * decodeString; initCipher assigns all three.
     */
    private static char keyChar;
    public static final int DEFAULT_TIMEOUT = 30_000;
    private static long keyLong;
    private static int keyInt;
    private int timeout = DEFAULT_TIMEOUT;
    /**
     * Stays null for the no-argument and timeout-only constructors, and hasOption treats null as
     * no options enabled; the getter returns this same array reference.
     */
    private TlsOption[] enabledOptions;

    public enum TlsOption {
        INSECURE_CONNECTIONS,
        SELF_SIGNED_CERTIFICATES,
        HOSTNAME_MISMATCH;

    }

    static {
        // Runs at class load, so the key fields are set before any constructor can call
        // decodeString.
        TlsOptions.initCipher();
    }

    public TlsOptions() {
    }

    public TlsOptions(int timeout) {
        this.timeout = timeout;
    }

    public TlsOptions(int timeout, TlsOption... options) {
        // Zero varargs options are rejected, so a non-null enabledOptions has at least one
        // element.
        if (options.length == 0)
            throw new IllegalArgumentException(decodeString('\u53a7', "", "", "", 0).intern());
        enabledOptions = options;
        this.timeout = timeout;
    }

    public TlsOptions(TlsOption... options) {
        this(DEFAULT_TIMEOUT, options);
    }

    private boolean hasOption(TlsOption option) {
        if (enabledOptions != null)
            for (TlsOption enabledOption : enabledOptions)
                if (enabledOption.equals(option)) return true;
        return false;
    }

    public boolean allowsInsecureConnections() {
        return hasOption(TlsOption.INSECURE_CONNECTIONS);
    }

    public boolean allowsSelfSignedCertificates() {
        return hasOption(TlsOption.SELF_SIGNED_CERTIFICATES);
    }

    public boolean allowsHostnameMismatch() {
        // Allowing self-signed certificates also allows a hostname mismatch: options
        // {SELF_SIGNED_CERTIFICATES} make this return true.
        return hasOption(TlsOption.HOSTNAME_MISMATCH) || hasOption(TlsOption.SELF_SIGNED_CERTIFICATES);
    }

    public int getTimeout() {
        return timeout;
    }

    public TlsOption[] getEnabledOptions() {
        return enabledOptions;
    }

    // Decodes an obfuscated string: both key arrays are seeded, then advanced per character
    // and XOR-ed with the input together with the static key values.
    private static String decodeString(char seed, String data, String counterText, String keyText, int offset) {
        char[] key = keyText != null ? keyText.toCharArray() : null;
        char[] counter = counterText != null ? counterText.toCharArray() : null;
        char[] input = data != null ? data.toCharArray() : null;
        char[] keyState = key.clone();
        char[] counterState = counter.clone();
        keyState[0] ^= seed;
        counterState[2] += (char) offset;
        int length = input.length;
        char[] output = new char[length];
        for (int index = 0; index < length; index++) {
            // The key state advances once per index before one element is picked, cycling through
            // positions 3, 0, 1, 2 for indexes 0 to 3.
            ArrayShuffler.shuffle(keyState, counterState, index);
            output[index] = (char) (int) (input[index] ^ keyState[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(output);
    }

    /**
     * Package-private, so the key fields can be reassigned after class load.
     */
    static void initCipher() {
        keyChar = '\0';
        keyLong = -6904317213050987346L;
        keyInt = 0;
    }
}
