/*
 * Supplies SignerFactory objects, and getSignerFactory builds a new one on every call. Unlike
 * ServiceLocator2.create, create here passes the decoder to no null check.
 */
package app.auth;

public class SignerFactoryProvider {
    private SignerFactoryProvider(StringDecoder stringDecoder) {
    }

    public static SignerFactoryProvider create(StringDecoder stringDecoder) {
        return new SignerFactoryProvider(stringDecoder);
    }

    private SignerFactory newSignerFactory() {
        return new SignerFactory();
    }

    public SignerFactory getSignerFactory() {
        return this.newSignerFactory();
    }
}
