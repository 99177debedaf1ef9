package util.crypto4;

/**
 *
 * using a key K to encrypt a key K3
 *
 *
 */

public interface KeyWrapper {

    public byte[] wrap(byte[] k3, byte[] k);

    /**
     * Reverses wrap: given the same k, returns the original k3.
     */
    public byte[] unwrap(byte[] wrapped, byte[] k);

}
