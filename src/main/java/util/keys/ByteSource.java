/*
 * Single-method contract for an object that supplies a byte array.
 */
package util.keys;

public interface ByteSource {
    byte[] getBytes2();
}
