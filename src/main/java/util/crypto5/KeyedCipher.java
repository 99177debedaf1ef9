/*
 * Builds a session on top of ClientSession that accepts only message types 1 or 2 with exactly 16
 * bytes of seed or IV, and throws IllegalArgumentException otherwise. A static block sets four
 * char keys, which decryptString uses to decode each exception message.
 */
package util.crypto5;

import util.cipher.CharMixer;

public class KeyedCipher extends ClientSession {

  public KeyedCipher(int messageType, int keyIndex, byte[] seed) {
    // A new array of the seed's length and a clone of the seed go to the parent, so later writes
    // to the caller's array do not reach the session.
    super(messageType, (byte) 1, seed.length, keyIndex, -1, new byte[seed.length],
        seed.clone());
    // The checks run after the super call because Java requires super first.
    switch (messageType) {
    case 1:
    case 2:
      if (seed.length != 16) {
        throw new IllegalArgumentException(decryptString("").intern());
      }
      break;
    default:
      throw new IllegalArgumentException(decryptString("").intern());
    }
  }

  public KeyedCipher(int messageType, int keyIndex, byte[] key, byte[] iv) {
    // The key array is passed as given, while the IV is cloned.
    super(messageType, (byte) 1, iv.length, keyIndex, -1, key, new byte[iv.length],
        iv.clone());
    switch (messageType) {
    case 1:
    case 2:
      if (iv.length != 16) {
        throw new IllegalArgumentException(decryptString("").intern());
      }
      break;
    default:
      throw new IllegalArgumentException(decryptString("").intern());
    }
  }

  static {
    // The keys must be set before any constructor can need decryptString.
    initKeys();
  }

  static void initKeys() {
    keyA = (char)22446;
    keyB = (char)14406;
    keyC = (char)45845;
    keyD = (char)10518;
  }

  @Override
  public void clear() {
    super.clear();
  }

  private static char keyA;
  private static char keyB;
  private static char keyC;
  private static char keyD;

  private static String decryptString(String bogus) {
    char[] cipherChars = bogus.toCharArray();
    char[] outputChars = new char[cipherChars.length];
    char[] pair = new char[2];
    // decode the text two chars at a time
    for (int i = 0; i < cipherChars.length; i += 2) {
      pair[0] = cipherChars[i];
      pair[1] = cipherChars[i + 1];
      CharMixer.mix(pair, keyA, keyB, keyD, keyC);
      outputChars[i] = pair[0];
      outputChars[i + 1] = pair[1];
    }

    // the first decoded char holds the length of the text that follows
    char clarLength = outputChars[0];
    // For example, a decoded first char of 5 returns chars 1 through 5.
    return new String(outputChars, 1, clarLength);
  }

}
