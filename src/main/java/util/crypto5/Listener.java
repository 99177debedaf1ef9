/*
 * Builds a provisioning session fixed to protocol version one, and its constructor checks that the
 * key length fits the token type and key size. A failed check throws IllegalArgumentException, and
 * decryptString recovers the message at run time. It runs packed ints through BlockCipher with the
 * static key table, which is filled once when the class loads.
 */
package util.crypto5;

import app.auth.ProvisioningProtocol;
import util.cipher.BlockCipher;

public class Listener
    extends ClientSession {
  /**
   * Filled by the static initializer; decryptString works on a clone, so the shared table stays as
   * it was whatever transform does with its argument.
   */
  private static int[] keyTable;
  static {
    initKeyTable();
  }

  // Each pair of ints holds four chars that are run through the block cipher with a copy of the key table.
  private static String decryptString(int[] data, int length) {
    int i;
    char[] plain = new char[4];
    // Two chars per int, so the ten ints used below give twenty chars, and the length argument
    // keeps the first eighteen; an odd data length would read past the end at data[i + 1].
    char[] buf = new char[data.length << 1];
    int[] keyLocal = keyTable.clone();
    for (i = 0; i < data.length;) {
      // Each int yields its high sixteen bits, then its low sixteen bits, as chars.
      plain[0] = (char)(data[i] >>> 16);
      plain[1] = (char)data[i];
      plain[2] = (char)(data[i + 1] >>> 16);
      plain[3] = (char)data[i + 1];
      BlockCipher.transform(plain, keyLocal, false);
      buf[i << 1] = plain[0];
      buf[(i << 1) + 1] = plain[1];
      buf[(i << 1) + 2] = plain[2];
      buf[(i << 1) + 3] = plain[3];
      i = i + 2;
    }
    return new String(buf, 0, length);
  }

  public Listener(byte tokenType, int keySize, int tokenSequenceNumber,
                  int userTokenId, byte[] kekSalt, byte[] key) {
    // The super call copies the arrays before any check runs; the checks read the caller's key, so
    // a null key throws NullPointerException for token types 1 and 2.
    super(ProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getProtocolVersion(),
          tokenType, keySize, tokenSequenceNumber, userTokenId, kekSalt, key);
    // Token types other than 1 and 2 pass without any check.
    switch (tokenType) {
    case 1:
      if (key.length != 16) {
        throw new IllegalArgumentException(decryptString(new int[]{
            1710825861, 1398976641, -22160514, 1574669001, -1093931980, 102905432,
            378030439, 2138640343, -2410979, -176249450}, 18).
                                           intern());
      }
      if (keySize != 16) {
        throw new IllegalArgumentException(decryptString(new int[] {
            1710825861, 1398976641, -22160514, 1574669001, -1093931980,
            102905432,
            378030439, 2138640343, -2410979, -176249450}, 18)
                                           .
                                           intern());
      }
      break;

    case 2:
      switch (keySize) {
      // A key size of 20 still needs a 32-byte key.
      case 20:
        if (key.length != 32) {
          throw new IllegalArgumentException(decryptString(new int[] {
              1710825861, 1398976641, -22160514, 1574669001,
              -1093931980, 102905432, 378030439, 2138640343,
              -2410979, -176249450}, 18).intern());
        }
        break;
      case 32:
        if (key.length != 32) {
          throw new IllegalArgumentException(decryptString(new int[] {
              1710825861, 1398976641, -22160514, 1574669001,
              -1093931980, 102905432, 378030439, 2138640343,
              -2410979, -176249450}, 18).intern());
        }
        break;
      case 64:
        if (key.length != 64) {
          throw new IllegalArgumentException(decryptString(new int[] {
              1710825861, 1398976641, -22160514, 1574669001,
              -1093931980, 102905432, 378030439, 2138640343,
              -2410979, -176249450}, 18).intern());
        }
        break;
      // Token type 2 accepts only key sizes 20, 32 and 64.
      default:
        throw new IllegalArgumentException(decryptString(new int[] {
            1710825861, 1398976641, -22160514, 1574669001, -1093931980,
            102905432,
            378030439,
            2138640343, -2410979, -176249450}, 18).
                                           intern());
      }
    }
  }

  static void initKeyTable() {
    keyTable = new int[] {
        760833972, 266852465, 196221173, -2094226255, -1436980254, 316441875,
        -1619531966, 565191090,
        -1752645060, -1605006380, 1941403337, -301790053, 1875475797, 1053858561,
        337906409, 308064153,
        1274980898, -920447912};
  }
}
