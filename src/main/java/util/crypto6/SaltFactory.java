package util.crypto6;

import app.auth.SecureText;

/**
 * Default salt value of a CredentialStore, a hidden string like StringDecoder2.getDefault(). The
 * string stays hidden: the member refuses.
 */
final class SaltFactory {

    private SaltFactory() {
    }

    /** Returns the default salt value. */
    static SecureText create() {
        throw new UnsupportedOperationException("hidden string");
    }
}
