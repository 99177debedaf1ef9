package app.auth;

import util.cipher.CharCipher;
import util.error.Options;

public class ConfigSpec implements ConfigurationNamed {

  private static char key;
  private static char[] table;

  static {
    initTables();
  }

  /**
   * Decodes characters in pairs against {@link #table}, laid out as a grid {@link #key} wide.
   * Equal pairs and a trailing odd character are only shifted back by {@code maskKey}.
   */
  private static String decode(String text, int inputLen, byte maskKey) {
    char[] srcChars = text != null ? text.toCharArray() : null;
    char[] alphabet = table;
    char width = key;
    char[] dstChars = new char[inputLen];
    if (inputLen % 2 != 0) {
      inputLen--;
      dstChars[inputLen] = (char) (srcChars[inputLen] - maskKey);
    }
    if (inputLen > 1) {
      for (int i = 0; i < inputLen; i += 2) {
        char c1 = srcChars[i];
        char c2 = srcChars[i + 1];
        if (c1 == c2) {
          dstChars[i] = (char) (c1 - maskKey);
          dstChars[i + 1] = (char) (c2 - maskKey);
          continue;
        }
        int d1 = CharCipher.columnOf(c1, width);
        int k1 = CharCipher.rowOf(c1, width);
        int d2 = CharCipher.columnOf(c2, width);
        int k2 = CharCipher.rowOf(c2, width);
        if (k1 == k2) {
          // same row: move along the columns
          int v1 = CharCipher.shift(d1, width);
          int v2 = CharCipher.shift(d2, width);
          int de1 = CharCipher.indexAt(v1, k1, width);
          int de2 = CharCipher.indexAt(v2, k2, width);
          dstChars[i] = alphabet[de1];
          dstChars[i + 1] = alphabet[de2];
        } else if (d1 == d2) {
          // same column: move along the rows
          int v1 = CharCipher.shift(k1, width);
          int v2 = CharCipher.shift(k2, width);
          int de1 = CharCipher.indexAt(d1, v1, width);
          int de2 = CharCipher.indexAt(d2, v2, width);
          dstChars[i] = alphabet[de1];
          dstChars[i + 1] = alphabet[de2];
        } else {
          // rectangle: swap the rows
          int de1 = CharCipher.indexAt(d1, k2, width);
          int de2 = CharCipher.indexAt(d2, k1, width);
          dstChars[i] = alphabet[de1];
          dstChars[i + 1] = alphabet[de2];
        }
      }
    }
    return new String(dstChars);
  }

  protected ConfigSpec() {}

  static void initTables() {
    key = '\u0003';
    table = new char[] {};
  }

  @Override
  public String getConfigurationName() {
    return decode("", 10, (byte) 122).intern();
  }

  public enum UnknownKeyAction {
    IGNORE,
    FAIL,
    UNREGISTER
  };

  public static class Builder {

    private static long key;

    static {
      initKey();
    }

    private static String decode(String text) {
      char[] srcChars = text.toCharArray();
      char first = srcChars[0];
      char[] freshChars = new char[srcChars.length - 1];
      for (int i = 1; i < srcChars.length; i++) {
        freshChars[i - 1] = (char) (int) (srcChars[i] ^ (i * first) ^ key);
      }
      return new String(freshChars);
    }

    static void initKey() {
      key = 6740552560129775058L;
    }

    private UnknownKeyAction unknownKeyAction = UnknownKeyAction.FAIL;
    private OptionSet policy = OptionSet.DEFAULT;
    private TlsOptions settings = new TlsOptions();

    public ConfigSpec.Builder setPolicy(OptionSet policy) {
      if (policy == null) {
        throw new IllegalArgumentException(decode("").intern());
      }
      this.policy = policy;
      return this;
    }

    public ConfigSpec.Builder setSettings(TlsOptions settings) {
      if (settings == null) {
        throw new IllegalArgumentException(decode("").intern());
      }
      this.settings = settings;
      return this;
    }

    public ConfigSpec.Builder setUnknownKeyAction(UnknownKeyAction action) {
      if (action == null) {
        throw new IllegalArgumentException(decode("").intern());
      }
      this.unknownKeyAction = action;
      return this;
    }

    public ConfigSpec build() {
      return new Options(this.unknownKeyAction, this.settings, this.policy);
    }
  }
}
