/*
 * Re-encrypts a soft token's key under a new PIN. The key is decrypted with the current PIN's
 * store, then written back with the token's salt under the new PIN's store. update builds both
 * stores from PIN text with one shared random source and calls exchange.
 */
package util.channel;

import app.auth.SecureException;
import app.auth.VerificationException;

import util.codec.CodecUtils;
import util.codec.SecureText;
import util.cipher2.SecureRandomHelper;
import util.compare.SecureAssetStore;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

/**
 * The PIN change of a soft token: the key is opened with the current PIN's store and written
 * again under the new PIN's store.
 */
public class KeyExchange {

    private final TokenAccessor accessor;
    private final TokenUpdater updater;

    public KeyExchange(TokenAccessor accessor, TokenUpdater updater) {
        CodecUtils.checkAllNotNull(accessor, updater);
        this.accessor = accessor;
        this.updater = updater;
    }

    public void exchange(SecureAssetStore currentPin, SecureAssetStore newPin) throws SecureException {
        CodecUtils.checkAllNotNull(currentPin, newPin);
        byte[] key = null;
        byte[] salt = null;
        try {
            key = accessor.decryptWith(currentPin.getStore());
            salt = accessor.getSalt();
            updater.writeKey(newPin.getStore(), key, salt);
        } catch (VerificationException e) {
            throw new SecureException(null, e, "%s", e.getMessage());
        } finally {
            // The plain key and salt copies are wiped both on success and on failure.
            CodecUtils.wipe(key);
            CodecUtils.wipe(salt);
        }
    }

    public void update(SecureText currentPin, SecureText newPin) throws SecureException {
        SecureRandomHelper random = new SecureRandomHelper();
        exchange(new SecureAssetStore(currentPin, random), new SecureAssetStore(newPin, random));
    }
}
