/*
 * Same shape as ByteSource: one method that returns a byte array.
 */
package util.keys;

public interface ByteSupplier {
    byte[] getBytes3();
}
