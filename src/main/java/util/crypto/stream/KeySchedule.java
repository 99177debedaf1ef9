package util.crypto.stream;

/**
 * AES decryption tables and key schedule of DecryptingInputStream, computed on class load.
 */
final class KeySchedule {
  /** Inverse S-box, for the last round **/
  static final byte[] finalSbox = new byte[256];
  /** Inverse round tables: inverse S-box times InvMixColumns, each one byte rotation further **/
  static final int[] decTable0 = new int[256], decTable1 = new int[256], decTable2 = new int[256], decTable3 = new int[256];
  /** S-box **/
  private static final byte[] sbox = new byte[256];

  static {
    int[] exp = new int[256], log = new int[256];
    for (int i = 0, x = 1; i < 255; i++, x ^= xtime(x)) {
      exp[i] = x;
      log[x] = i;
    }
    for (int i = 0; i < 256; i++) {
      int s = i == 0 ? 0 : exp[(255 - log[i]) % 255];
      s ^= rotl8(s, 1) ^ rotl8(s, 2) ^ rotl8(s, 3) ^ rotl8(s, 4) ^ 0x63;
      sbox[i] = (byte) s;
      finalSbox[s] = (byte) i;
    }
    for (int i = 0; i < 256; i++) {
      int si = finalSbox[i] & 0xff;
      int t = si == 0 ? 0 : mul(exp, log, si, 0x0e) << 24 | mul(exp, log, si, 0x09) << 16
          | mul(exp, log, si, 0x0d) << 8 | mul(exp, log, si, 0x0b);
      decTable0[i] = t;
      decTable1[i] = Integer.rotateRight(t, 8);
      decTable2[i] = Integer.rotateRight(t, 16);
      decTable3[i] = Integer.rotateRight(t, 24);
    }
  }

  /** No instances **/
  private KeySchedule() {}

  /** Expands the key into 4 * (rounds + 1) round key words in decryption order **/
  static int[] expandKey(final byte[] key, final int rounds) {
    int nk = key.length / 4, total = 4 * (rounds + 1), rcon = 1;
    int[] w = new int[total];
    for (int i = 0; i < total; i++) {
      if (i < nk) {
        w[i] = key[4*i] << 24 | (key[4*i+1] & 0xff) << 16 | (key[4*i+2] & 0xff) << 8 | (key[4*i+3] & 0xff);
        continue;
      }
      int t = w[i - 1];
      if (i % nk == 0) {
        t = subWord(Integer.rotateLeft(t, 8)) ^ rcon << 24;
        rcon = xtime(rcon);
      } else if (nk > 6 && i % nk == 4) {
        t = subWord(t);
      }
      w[i] = w[i - nk] ^ t;
    }
    // last round key first; the inner round keys go through InvMixColumns
    int[] result = new int[total];
    for (int r = 0; r <= rounds; r++) {
      for (int c = 0; c < 4; c++) {
        int word = w[4 * (rounds - r) + c];
        result[4 * r + c] = r == 0 || r == rounds ? word
            : decTable0[sbox[word >>> 24] & 0xff] ^ decTable1[sbox[(word >>> 16) & 0xff] & 0xff]
              ^ decTable2[sbox[(word >>> 8) & 0xff] & 0xff] ^ decTable3[sbox[word & 0xff] & 0xff];
      }
    }
    return result;
  }

  /** S-box on each byte of a word **/
  private static int subWord(final int word) {
    return (sbox[word >>> 24] & 0xff) << 24 | (sbox[(word >>> 16) & 0xff] & 0xff) << 16
        | (sbox[(word >>> 8) & 0xff] & 0xff) << 8 | (sbox[word & 0xff] & 0xff);
  }

  /** Multiplication by x in GF(2^8) **/
  private static int xtime(final int x) {
    return (x << 1 ^ ((x & 0x80) != 0 ? 0x11b : 0)) & 0xff;
  }

  /** Left rotation of a byte **/
  private static int rotl8(final int x, final int n) {
    return (x << n | x >>> (8 - n)) & 0xff;
  }

  /** Product of two non-zero elements of GF(2^8) through the exp and log tables **/
  private static int mul(final int[] exp, final int[] log, final int a, final int b) {
    return exp[(log[a] + log[b]) % 255];
  }
}
