package util.textcodec;

import java.util.Vector;

import util.cipher.CharCipher;

public class StringCodec {
   private static char keyChar;
   private static char[] charTable;

   static {
      initTables();
   }

   // Decodes a string whose characters were substituted in pairs using keyChar and charTable
   private static String decodeString(String encoded, int length, byte offset) {
      char[] source = null;
      if (encoded != null) {
         source = encoded.toCharArray();
      }
      char[] table = charTable;
      char key = keyChar;
      char[] result = new char[length];

      // An odd trailing character is only shifted back by the offset
      if (length % 2 != 0) {
         length--;
         result[length] = (char)(source[length] - offset);
      }

      if (length > 1) {
         for (int pos = 0; pos < length; pos += 2) {
            char first = source[pos];
            char second = source[pos + 1];
            if (first == second) {
               result[pos] = (char)(first - offset);
               result[pos + 1] = (char)(second - offset);
            } else {
               int firstRow = CharCipher.rowOf(first, key);
               int firstColumn = CharCipher.columnOf(first, key);
               int secondRow = CharCipher.rowOf(second, key);
               int secondColumn = CharCipher.columnOf(second, key);
               if (firstColumn == secondColumn) {
                  int shiftedFirstRow = CharCipher.shift(firstRow, key);
                  int shiftedSecondRow = CharCipher.shift(secondRow, key);
                  int firstIndex = CharCipher.indexAt(shiftedFirstRow, firstColumn, key);
                  int secondIndex = CharCipher.indexAt(shiftedSecondRow, secondColumn, key);
                  result[pos] = table[firstIndex];
                  result[pos + 1] = table[secondIndex];
               } else if (firstRow != secondRow) {
                  int firstIndex = CharCipher.indexAt(firstRow, secondColumn, key);
                  int secondIndex = CharCipher.indexAt(secondRow, firstColumn, key);
                  result[pos] = table[firstIndex];
                  result[pos + 1] = table[secondIndex];
               } else {
                  int shiftedFirstColumn = CharCipher.shift(firstColumn, key);
                  int shiftedSecondColumn = CharCipher.shift(secondColumn, key);
                  int firstIndex = CharCipher.indexAt(firstRow, shiftedFirstColumn, key);
                  int secondIndex = CharCipher.indexAt(secondRow, shiftedSecondColumn, key);
                  result[pos] = table[firstIndex];
                  result[pos + 1] = table[secondIndex];
               }
            }
         }
      }

      return new String(result);
   }

   // Builds a sequence of tag-length-value entries: tag 227 for the first string,
   // tag 40759 for the optional second string, then one entry per tag/value pair
   public static byte[] buildBlob(String first, String second, int[] tags, byte[][] values) {
      if (tags.length != values.length) {
         throw new IllegalArgumentException(decodeString("", 36, (byte)28).intern());
      }

      Vector<Byte> vector = new Vector<>();
      appendBytes(227, first.getBytes(), vector);
      if (second != null) {
         appendBytes(40759, second.getBytes(), vector);
      }

      for (int index = 0; index < tags.length; index++) {
         appendBytes(tags[index], values[index], vector);
      }

      byte[] blob = new byte[vector.size()];
      for (int index = 0; index < vector.size(); index++) {
         blob[index] = vector.elementAt(index).byteValue();
      }
      return blob;
   }

   static void initTables() {
      keyChar = '\u0004';
      charTable = new char[]{};
   }

   public static void appendBytes(int tag, byte[] value, Vector<Byte> vector) {
      // Tags whose first byte has its low five bits set take two bytes
      if ((tag & 0x1f00) == 0x1f00) {
         vector.addElement((byte)(tag >> 8));
      }
      vector.addElement((byte)(tag & 0xff));

      // Lengths above 127 are prefixed with 0x80 | number of length bytes
      int lengthBytes = 1;
      if (value.length > 127) {
         lengthBytes = 0;
         for (int rest = value.length; rest > 0; rest >>= 8) {
            lengthBytes++;
         }
         vector.addElement((byte)(lengthBytes | 0x80));
      }

      while (lengthBytes > 0) {
         lengthBytes--;
         vector.addElement((byte)((byte)(value.length >> lengthBytes * 8) & 0xff));
      }

      for (int index = 0; index < value.length; index++) {
         vector.addElement(value[index]);
      }
   }
}
