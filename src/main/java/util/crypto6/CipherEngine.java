package util.crypto6;

import java.io.UnsupportedEncodingException;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import util.error2.CodedException;

/**
 * Counter-mode KDF over a MAC. The code does not name the MAC; its 32-byte blocks imply HMAC-SHA256.
 */
class CipherEngine implements CheckResult {
  private static int charOffset;
  private static int indexOffset;
  private static byte[] byteTable;
  private static short[] shortTable;
  private static int lengthOffset;

  static {
    initTables();
  }

  // Rebuilds a string from the encoded tables: the first char is given directly,
  // each further char adds a table entry (walked backwards) to the previous one.
  private static String decodeText(int index, int length, byte xorKey, int firstChar, short delta) {
    StringBuilder builder = new StringBuilder();
    int count = length + lengthOffset;
    // A count of -1 after the offset means the real count is read from the table entry at the
    // index itself, so the backward walk starts one slot further on.
    boolean lengthFromTable = count == -1;
    if (lengthFromTable) {
      if (byteTable != null) {
        count = (byte) (byteTable[index + indexOffset] + lengthOffset);
      } else {
        count = (short) (shortTable[index + indexOffset] + lengthOffset);
      }
    }
    if (count > 0) {
      int position = index + count - 2 + indexOffset + (lengthFromTable ? 1 : 0);
      char c = (char) (firstChar + charOffset);
      builder.append(c);
      for (int i = 1; i < count; i++) {
        if (byteTable != null) {
          c = (char) (c + ((byte) (byteTable[position--] + delta) ^ xorKey));
        } else {
          c = (char) (c + ((short) (shortTable[position--] + delta) ^ xorKey));
        }
        builder.append(c);
      }
    }
    return builder.toString();
  }

  static void initTables() {
    indexOffset = 1013123646;
    charOffset = -1331992668;
    byteTable = new byte[]{-59, 5, -67, 0, -9, 7, 70, 8, -68, -5, -3, 11, -21, 8, 5, 73, -83, 10, 73, -70, -12, 34, -31,
        11, 68, -79, -5, 84, -83, -1, 6, 9, -8, -8, 14, -11, 17, 65, -69, -13, 3, 2, 77, -82, 3, 79, -69, -9,
        31};
    lengthOffset = 108;
  }

  // Big-endian encoding of an int.
  private byte[] toBytes(int value) {
    // For example, 1 becomes {0, 0, 0, 1}.
    return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
  }

  public byte[] computeBlock(byte[] key, byte[] info, int counter) throws UnsupportedEncodingException {
    HMac mac = new HMac(new SHA256Digest());
    byte[] result = new byte[mac.getMacSize()];
    byte[] counterBytes = toBytes(counter);
    mac.init(new KeyParameter(key));
    // The counter goes in first, as four big-endian bytes, followed by the whole info array.
    mac.update(counterBytes, 0, 4);
    mac.update(info, 0, info.length);
    mac.doFinal(result, 0);
    return result;
  }

  // Concatenates 32-byte blocks computed with a counter starting at 1 until
  // the requested length is reached; the last block is truncated.
  @Override
  public byte[] check(byte[] key, byte[] info, int length) throws UnsupportedEncodingException, CodedException {
    // Keys under 16 bytes, a null or empty info and a length below 1 all end in CodedException
    // with code 2.
    if (key != null && key.length >= 16 && info != null && info.length >= 1 && length >= 1) {
      int blocks = (int) Math.ceil(length / 32.0);
      // With length 70, blocks is 3 and the last block keeps 70 - 64 = 6 bytes; an exact multiple
      // such as 64 keeps a full 32.
      int lastBlockSize = length - (blocks - 1) * 32;
      byte[] output = new byte[length];
      short block = 0;
      while (block < blocks) {
        // The counter starts at 1, not 0, for the first block.
        byte[] blockBytes = computeBlock(key, info, (short) (block + 1));
        int offset = block * 32;
        int size = block == blocks - 1 ? lastBlockSize : 32;
        System.arraycopy(blockBytes, 0, output, offset, size);
        block++;
      }
      return output;
    }
    throw new CodedException(2, decodeText(-1013123646, -109, (byte) 0, 1331992747, (short) 0).intern());
  }
}
