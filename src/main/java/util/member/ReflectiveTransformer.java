package util.member;

public final class ReflectiveTransformer {

  private static long seed;
  private static int state;
  private static int lastCursor;
  private static char[] charTable;

  private static String decodeString(int offset, char key, int length) {
    lastCursor = (state + 107) % 128;

    // A negative length throws NegativeArraySizeException, and zero returns an empty string.
    char[] result = new char[length];
    int index = 0;
    lastCursor = (state + 91) % 128;

    // Each character is the table entry at offset + index, XORed with index * seed and the key.
    while (index < length) {
      lastCursor = (state + 67) % 128;
      // The XOR is computed as a long and the cast keeps its low 16 bits. offset + length must
      // stay within charTable.
      result[index] = (char) (charTable[offset + index] ^ index * seed ^ key);
      index++;
      lastCursor = (state + 115) % 128;
    }

    lastCursor = (state + 13) % 128;
    return new String(result);
  }
}
