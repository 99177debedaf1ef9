package util.crypto13;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class RsaEncryptor {

  private static RsaEncryptor instance = null;

  private static int intKey1;
  private static int charSeed;
  private static int lengthBase;
  private static byte[] byteKey1;
  private static short[] shortKey1;

  static {
    initDecryptionKey();
    Security.insertProviderAt(new BouncyCastleProvider(), 1);
  }

  public synchronized static RsaEncryptor getInstance() {
    if (instance == null)
      instance = new RsaEncryptor();
    return instance;
  }

  private RsaEncryptor() {
  }

  /**
   * Encrypts the input with the given public key.
   *
   * @param publicKey the public key to encrypt with
   * @param input     the data to encrypt
   * @return the encrypted data
   * @throws CryptoException if underlying security provider encounters errors
   */
  private byte[] rsaEncrypt(PublicKey publicKey, byte[] input) throws Throwable {
    if (publicKey == null || input == null) {
      throw new IllegalArgumentException("Key or data should not be null!");
    }
    byte[] enciphered;
    try {
      Cipher cipher = Cipher.getInstance(decryptionKey(1918418707, 1956237180, (short) -117, (byte) 0, -50).intern());
      cipher.init(1, publicKey);
      // The cipher operation is invoked reflectively; the original cause is rethrown.
      try {
        Object[] args = new Object[1];
        args[0] = input;
        enciphered = (byte[]) Class.forName(decryptionKey(1918418741, 1956237204, (short) 58, (byte) 0, -50).intern())
            .getMethod(decryptionKey(1918418760, 1956237198, (short) -38, (byte) 0, -50).intern(), new Class[] { byte[].class })
            .invoke(cipher, args);
      } catch (Throwable e) {
        throw e.getCause();
      } 
    } catch (NoSuchAlgorithmException e) {
      throw new CryptoException("invalid algorithm", e);
    } catch (NoSuchPaddingException e) {
      throw new CryptoException("no such padding", e);
    } catch (InvalidKeyException e) {
      throw new CryptoException("invalid key", e);
    } catch (IllegalBlockSizeException e) {
      throw new CryptoException("invalid block size", e);
    } catch (BadPaddingException e) {
      throw new CryptoException("bad padding", e);
    } 
    return enciphered;
  }

  public byte[] encrypt(final PublicKey publicKey, final byte[] stream) throws Throwable {
    return rsaEncrypt(publicKey, stream);
  }

  // Decodes an obfuscated string from the key tables.
  private static String decryptionKey(int offsetKey, int key, short rsaKey3, byte rsaKey4, int size) {
    StringBuilder sb = new StringBuilder();
    int length = lengthBase + size;
    boolean lengthFromTable = length == -1;
    if (lengthFromTable) {
      if (byteKey1 != null) {
        length = (byte) (byteKey1[intKey1 + offsetKey] + lengthBase);
      } else {
        length = (short) (shortKey1[intKey1 + offsetKey] + lengthBase);
      }
    }
    if (length > 0) {
      int position = offsetKey + length - 2 + intKey1 + (lengthFromTable ? 1 : 0);
      char current = (char) (charSeed + key);
      sb.append(current);
      for (int count = 1; count < length; count++) {
        if (byteKey1 != null) {
          current = (char) (((byte) (byteKey1[position--] + rsaKey3) ^ rsaKey4) + current);
        } else {
          current = (char) (((short) (shortKey1[position--] + rsaKey3) ^ rsaKey4) + current);
        }
        sb.append(current);
      }
    }
    return sb.toString();
  }

  static void initDecryptionKey() {
    intKey1 = -1918418707;
    charSeed = -1956237098;
    byteKey1 = new byte[] {};
    lengthBase = 49;
  }
}
