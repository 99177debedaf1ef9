package util.crypto.cipher;

import util.protocol2.Wipeable;

/**
 * A secret key container which can be wiped.
 */
public class SecretKeyBuffer implements Wipeable{
    /** key **/
    private byte[] key;

    /**
     * Ctor.
     */
    public SecretKeyBuffer(final byte[] key) {
        this(key, 0, key.length);
    }

    /**
     * Ctor.
     */
    public SecretKeyBuffer(final byte[] storage, final int offset, final int length) {
        this.key = new byte[length];
        ByteArrays.copyRange(storage, offset, this.key, 0, length);
    }

    /**
     * Gets the key.
     */
    public byte[] getKey() {
        return this.key;
    }

    /**
     * Wipes the key.
     */
    @Override
    public void wipe() {
        ByteArrays.wipe(this.key);
    }
}
