package util.crypto13;

import org.bouncycastle.crypto.digests.SHA256Digest;
import util.digest.Sha1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public final class ByteUtils {
  private static long xorKey;

  static {
    initDecryptionKey();
  }

  /**
   * Computes a MAC over key, using data as the MAC key.
   *
   * @param data the MAC key
   * @param key  the data to authenticate
   * @return the MAC as byte array
   */
  public static byte[] encrypt(byte[] data, byte[] key) {
    if (data == null || data.length == 0 || key == null || key.length == 0) {
      throw new IllegalArgumentException(decode("").intern());
    }

    KeyParameter params = new KeyParameter(data, 0, data.length);
    SHA256Digest digest = new SHA256Digest();
    HMac mac = new HMac(digest);

    mac.init(params);

    mac.update(key, 0, key.length);
    byte[] out = new byte[digest.getDigestSize()];
    mac.doFinal(out, 0);
    return out;
  }

  /**
   * Calculates the digest of data.
   *
   * @param data the input data
   * @return the digest of data
   */
  public static byte[] compress(byte[] data) {
    if (data == null)

    {
      throw new IllegalArgumentException(decode("").intern());
    }

    Sha1Digest digest = new Sha1Digest();
    digest.update(data, 0, data.length);
    byte[] out = new byte[digest.getDigestSize()];
    digest.doFinal(out, 0);
    return out;
  }

  // Decodes an obfuscated string; the first character is the per-string key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    char first = chars[0];
    char[] result = new char[chars.length - 1];
    for (int i = 1; i < chars.length; i++) {
      result[i - 1] = (char) (int) (chars[i] ^ i * first ^ xorKey);
    }
    return new String(result);
  }

  static void initDecryptionKey() {
    xorKey = 8105399954517554642L;
  }
}
