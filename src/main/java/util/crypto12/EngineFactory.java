package util.crypto12;

import util.crypto11.CipherFactory;

/**
 * Creates {@link CryptoEngine} instances.
 *
 */
public final class EngineFactory {

    /**
     * Creates a new {@link CryptoEngine} for the given classification and name.
     *
     * @param classification the classification.
     * @param name the name of the instance.
     *
     * @return the {@link CryptoEngine}.
     *
     */
    public static CryptoEngine createEngine(Classification classification, String name) {
        return buildEngine(classification, name);
    }

    private static CryptoEngine buildEngine(Classification classification, String name) {
        // A new CipherFactory is made on every call, so engines share no factory state here.
        return new CipherFactory().create(classification, name);
    }
}
