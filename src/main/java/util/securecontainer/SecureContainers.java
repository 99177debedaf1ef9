package util.securecontainer;

import app.auth.VerificationException;
import app.auth.VerifyRequest;

import util.codec.CodecUtils;
import util.registry.ConfigHolder;
import util.token2.TokenAccessor;

/**
 * Checks on the PIN container handed to a token operation, and the loading of the token's key
 * with it.
 */
public final class SecureContainers {

    private SecureContainers() {
    }

    /**
     * Checks that the container can open the token's key (it carries a key store) and that the
     * token still holds a key.
     */
    public static void checkContainer(VerifyRequest container, TokenAccessor token) {
        CodecUtils.checkAllNotNull(container, token);
        if (!(container instanceof ConfigHolder)) {
            throw new IllegalArgumentException("container holds no key store");
        }
        if (isDestroyed(token)) {
            throw new IllegalStateException("token key destroyed");
        }
    }

    /** A token whose key has been erased has a key size of 0. */
    public static boolean isDestroyed(TokenAccessor token) {
        return token.getSequence() == 0;
    }

    /** The token's plain key, opened with the container's key store. The caller wipes it. */
    public static byte[] loadBytes(ConfigHolder container, TokenAccessor token) throws VerificationException {
        CodecUtils.checkAllNotNull(container, token);
        return token.decryptWith(container.getStore());
    }
}
