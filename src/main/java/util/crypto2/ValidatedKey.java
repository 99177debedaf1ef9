package util.crypto2;

import javax.crypto.spec.SecretKeySpec;

import util.codec.CodecUtils;

/**
 * A SecretKeySpec variant that can be explicitly marked as INVALID using invalidate().
 * Once invalidated, isValid() will return false and the wrapped key bytes are passed to CodecUtils.wipe().
 */
public class ValidatedKey extends SecretKeySpec {
    private static int guard = 0;
    private static int step = 0x01;

    private KeyValidity state;
    private byte[] keyBytes;

    public ValidatedKey(byte[] key, String algorithm) {
        super(key, algorithm);
        // SecretKeySpec stores its own clone, but this field keeps the caller's array, so
        // invalidate wipes the bytes the caller passed in.
        this.keyBytes = key;
        this.state = KeyValidity.VALID;
    }

    @Override
    public byte[] getEncoded() {
        // Returns the stored array itself, so callers see the wiped contents after invalidate.
        return keyBytes;
    }

    /**
     * Returns true if the key is valid (i.e., not marked INVALID).
     */
    public boolean isValid() {
        if (KeyValidity.INVALID == state) {
            return false;
        }
        // Bookkeeping counter; its value is not read anywhere else.
        guard = (step + 0x29) % 128;
        return true;
    }

    /**
     * Marks the key as INVALID and passes the underlying byte array to CodecUtils.wipe().
     */
    public void invalidate() {
        // State is set before wiping, so isValid returns false even if wipe throws.
        this.state = KeyValidity.INVALID;
        CodecUtils.wipe(keyBytes);
    }

    /**
     * Enum to represent the validity state of the key.
     */
    public static enum KeyValidity {
        INVALID,
        VALID;
    }
}
