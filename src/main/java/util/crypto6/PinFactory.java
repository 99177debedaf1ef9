package util.crypto6;

import app.auth.SecureText;

/**
 * Default pin value of a CredentialStore, a hidden string like StringDecoder2.getDefault(). The
 * string stays hidden: the member refuses.
 */
final class PinFactory {

    private PinFactory() {
    }

    /** Returns the default pin value. */
    static SecureText create() {
        throw new UnsupportedOperationException("hidden string");
    }
}
