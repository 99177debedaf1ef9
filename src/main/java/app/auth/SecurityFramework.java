package app.auth;

/**
 * The SDK's security services: password manager, root detector and secure container factory.
 * Extended by util.session.CryptoProvider.
 */
public abstract class SecurityFramework {

    public abstract AuthService getPasswordManager();

    public abstract RootDetector getRootDetector();

    public abstract DataFactory getSecureContainerFactory();
}
