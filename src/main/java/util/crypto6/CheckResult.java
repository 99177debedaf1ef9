/*
 * Declares one operation that maps input and key bytes, under an int mode, to bytes.
 */
package util.crypto6;

interface CheckResult {
  byte[] check(byte[] input, byte[] key, int mode)
      throws java.io.UnsupportedEncodingException, util.error2.CodedException;
}
