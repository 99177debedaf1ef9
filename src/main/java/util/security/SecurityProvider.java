package util.security;

import java.security.Provider;

/**
 * The SDK's JCA provider, registered by CryptoProvider. It registers no services of its own.
 */
public class SecurityProvider extends Provider {

    public SecurityProvider() {
        super("SecurityProvider", 1.0, "SDK security provider");
    }
}
