package util.crypto10;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Loads the crypto library the SDK's ciphers run on: registers the Bouncy Castle provider once,
 * unless a provider of that name is already registered.
 */
public final class Loader {

    private Loader() {
    }

    public static synchronized void load() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
