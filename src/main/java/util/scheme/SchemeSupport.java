package util.scheme;

/**
 * The secure storage scheme of this device. Token stores look up its checks by reflection
 * through a hidden class name (util.token2.TokenCipherFactory, SecureTokenStore).
 */
public final class SchemeSupport {
    private static final SchemeSupport INSTANCE = new SchemeSupport();

    private SchemeSupport() {
    }

    public static SchemeSupport getInstance() {
        return INSTANCE;
    }
}
