package app.auth;

import java.net.URL;
import java.security.interfaces.RSAPublicKey;
import util.crypto14.Feature;
import util.error.OobConnection;
import util.formatted.FormattedException;
import util.session.CryptoProvider;

public class LicenseGuard
{
  private static int key;

  static
  {
    initKey();
  }

  // Shifts every char by offset minus key, rotates left by rotation and optionally reverses the result.
  private static String decode(String encoded, int offset, int rotation, boolean reverse, int length) {
    char[] source = encoded != null ? encoded.toCharArray() : null;
    char[] result = new char[length];
    for (int index = 0; index < length; index++) {
      result[index] = (char) (source[index] + offset);
      result[index] = (char) (result[index] - key);
    }
    if (rotation > 0) {
      char[] copy = new char[length];
      System.arraycopy(result, 0, copy, 0, length);
      System.arraycopy(copy, 0, result, length - rotation, rotation);
      System.arraycopy(copy, rotation, result, 0, length - rotation);
    }
    if (reverse) {
      char[] reversed = new char[length];
      for (int index = 0; index < length; index++) {
        reversed[index] = result[length - index - 1];
      }
      result = reversed;
    }
    return new String(result);
  }

  private LicenseGuard() {
    if (CryptoProvider.getInstance()
        .getConfiguration(decode("", 158, 9, false, 10).intern())
        == null) {
      throw new IllegalArgumentException(decode("",
          177, 7, false, 43).intern());
    }
    if (!CryptoProvider.getKeyStore().isEnabled(Feature.ENDPOINT_ACCESS)) {
      throw new FormattedException(decode("",
          172, 32, true, 57).intern());
    }
  }

  public static LicenseGuard create() {
    return new LicenseGuard();
  }

  static void initKey() {
    key = 83;
  }

  public OobManager createFromKey(URL paramURL, String paramString1, String paramString2, RSAPublicKey paramRSAPublicKey) {
    return createFromKeyComponents(paramURL, paramString1, paramString2,
        paramRSAPublicKey.getPublicExponent().toByteArray(), paramRSAPublicKey.getModulus().toByteArray());
  }

  public OobManager createFromKeyComponents(URL url, String first, String second, byte[] exponent, byte[] modulus) {
    return new OobConnection(url, first, second, modulus, exponent);
  }
}
