package util.crypto4;

import util.security.hash.mac.MacAlgorithm;
import util.codec.CodecUtils;
import util.cipher2.SecureRandomHelper;
import util.crypto.CryptoUtils;
import util.crypto.KeyDeriver;
import util.crypto5.TextDecoder;
import util.cipher.CharCipher;
import util.token2.FieldReader;
import util.token2.TokenField;

public class HmacKeyWrap implements KeyWrapper {
  private static char[] decodeTable;
  private static char decodeKey;
  private final byte[] salt;
  private final int truncatedLength;
  private final byte outputLength;
  private SecureRandomHelper keySource;

  static {
    initDecoder();
  }

  // Decodes an obfuscated string pair by pair through the character grid.
  private static String decode(String encoded, int length, byte offset) {
    char[] chars = encoded != null ? encoded.toCharArray() : null;
    char[] table = decodeTable;
    char key = decodeKey;
    char[] result = new char[length];
    // An odd trailing character is only shifted by the offset.
    if (length % 2 != 0) {
      length--;
      result[length] = (char) (chars[length] - offset);
    }
    if (length > 1) {
      for (int i = 0; i < length; i += 2) {
        char first = chars[i];
        char second = chars[i + 1];
        if (first == second) {
          result[i] = (char) (first - offset);
          result[i + 1] = (char) (second - offset);
        } else {
          int firstRow = CharCipher.rowOf(first, key);
          int firstColumn = CharCipher.columnOf(first, key);
          int secondRow = CharCipher.rowOf(second, key);
          int secondColumn = CharCipher.columnOf(second, key);
          if (firstColumn != secondColumn) {
            if (firstRow == secondRow) {
              // Same row: shift both columns.
              int shiftedFirstColumn = CharCipher.shift(firstColumn, key);
              int shiftedSecondColumn = CharCipher.shift(secondColumn, key);
              result[i] = table[CharCipher.cellAt(firstRow, shiftedFirstColumn, key)];
              result[i + 1] = table[CharCipher.cellAt(secondRow, shiftedSecondColumn, key)];
            } else {
              // Rectangle: swap the columns.
              result[i] = table[CharCipher.cellAt(firstRow, secondColumn, key)];
              result[i + 1] = table[CharCipher.cellAt(secondRow, firstColumn, key)];
            }
          } else {
            // Same column: shift both rows.
            int shiftedFirstRow = CharCipher.shift(firstRow, key);
            int shiftedSecondRow = CharCipher.shift(secondRow, key);
            result[i] = table[CharCipher.cellAt(shiftedFirstRow, firstColumn, key)];
            result[i + 1] = table[CharCipher.cellAt(shiftedSecondRow, secondColumn, key)];
          }
        }
      }
    }
    return new String(result);
  }

    public HmacKeyWrap(FieldReader reader, SecureRandomHelper keySource, int seedLength) {
      this(reader.getValue(TokenField.KEK_SALT), keySource, seedLength, reader.getValue(TokenField.KEY_SIZE)[0]);
    }

    public HmacKeyWrap(FieldReader reader, SecureRandomHelper keySource, int seedLength, int keyLength) {
      this(reader.getValue(TokenField.KEK_SALT), keySource, seedLength, keyLength);
    }

    public HmacKeyWrap(byte[] salt, SecureRandomHelper keySource, int seedLength, int keyLength) {
      this.salt = salt;
      this.keySource = keySource;
      this.outputLength = TextDecoder.codeFor((byte)seedLength);
      this.truncatedLength = keyLength;
    }

    static void initDecoder() {
      decodeKey = '\u0005';
      decodeTable = new char[]{};
    }

    private byte[] computeHmac(byte[] derivation) {
      return KeyDeriver.deriveBytes(MacAlgorithm.HMAC_SHA256, derivation, this.salt, 3, this.outputLength);
    }

    @Override
    public byte[] wrap(byte[] plainText, byte[] derivation) {
      byte[] src = null;
      byte[] key = computeHmac(derivation);
      boolean failed = false;

      byte[] result;
      try {
        failed = true;
        if (this.truncatedLength % this.outputLength != 0) {
          // Pad up to the next multiple of the output length.
          src = this.keySource.nextBytes(this.truncatedLength + this.outputLength - (this.truncatedLength % this.outputLength));
          System.arraycopy(plainText, 0, src, 0, plainText.length);
          result = CryptoUtils.encryptWithKeyAndIv(src, key, new byte[this.outputLength]);
          failed = false;
        } else {
          src = (byte[])plainText.clone();
          result = CryptoUtils.encryptWithKeyAndIv(src, key, new byte[this.outputLength]);
          failed = false;
        }
      } finally {
        if (failed) {
          CodecUtils.wipe(src);
          CodecUtils.wipe(key);
        }
      }

      CodecUtils.wipe(src);
      CodecUtils.wipe(key);
      return result;
    }

    @Override
    public byte[] unwrap(byte[] cipherText, byte[] derivation) {
      return wrapWithIv(cipherText, derivation, new byte[this.outputLength]);
    }

    public byte[] wrapWithIv(byte[] cipherText, byte[] derivation, byte[] iv) {
      if (iv == null) {
        throw new IllegalArgumentException(decode("", 13, (byte)110).intern());
      } else if (iv.length != this.outputLength) {
        throw new IllegalArgumentException(decode("", 31, (byte)83).intern());
      } else {
        byte[] key = null;
        byte[] plainText = null;
        boolean failed = false;

        byte[] result;
        try {
          failed = true;
          key = computeHmac(derivation);
          plainText = CryptoUtils.decryptWithKeyAndIv(cipherText, key, iv);
          result = CodecUtils.copyRange(plainText, 0, this.truncatedLength);
          failed = false;
        } finally {
          if (failed) {
            CodecUtils.wipe(cipherText);
            CodecUtils.wipe(key);
            CodecUtils.wipe(plainText);
          }
        }

        CodecUtils.wipe(cipherText);
        CodecUtils.wipe(key);
        CodecUtils.wipe(plainText);
        return result;
      }
    }
}
