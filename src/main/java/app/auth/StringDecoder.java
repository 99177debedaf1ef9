package app.auth;

/**
 * The module handle the engine passes to the SDK factories (TokenFactoryProvider, ServiceLocator2,
 * SignerFactoryProvider, OobBuilderFactory, FeatureGate); they only check it is not null.
 */
public final class StringDecoder {

    private static final StringDecoder INSTANCE = new StringDecoder();

    private StringDecoder() {
    }

    public static StringDecoder getInstance() {
        return INSTANCE;
    }
}
