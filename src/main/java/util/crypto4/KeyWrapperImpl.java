/*
 * Wraps and unwraps keys by handing the key bytes and k to CryptoUtils encrypt or decrypt, and
 * rethrows any WrappedException as an unchecked FormattedRuntimeException that keeps the original
 * cause and message.
 */
package util.crypto4;

import app.auth.FormattedRuntimeException;
import util.crypto.CryptoUtils;
import util.error3.WrappedException;

/**
 * Package-private, so code outside util.crypto4 can reach it only through the KeyWrapper
 * interface.
 */
class KeyWrapperImpl implements KeyWrapper {
    @Override
    public byte[] wrap(byte[] k3, byte[] k) {
        try {
            return CryptoUtils.encrypt(k3, k);
        } catch (WrappedException e) {
            throw new FormattedRuntimeException(e, e.getMessage());
        }
    }

    @Override
    public byte[] unwrap(byte[] wrapped, byte[] k) {
        try {
            return CryptoUtils.decrypt(wrapped, k);
        } catch (WrappedException e) {
            throw new FormattedRuntimeException(e, e.getMessage());
        }
    }

}
