package util.hex;

/**
 * Single-method callback that receives one byte array; usable as a lambda.
 */
public interface ByteCallback {
    void accept(byte[] data);
}
