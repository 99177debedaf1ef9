/*
 * Wraps a JDK cipher behind the Cipher2 encrypt and decrypt contract. The constructor fixes a
 * transformation and block size from an algorithm code; both public operations go through
 * doCipher, which checks the key, initializes a javax.crypto.Cipher with or without an IV, and
 * runs one reflectively found method on it. Text constants come from decryptString, which needs
 * the static mask set by the static initializer. Exceptions from cipher setup or the call end as
 * AuthStateException.
 */
package util.crypto15;

import javax.crypto.spec.IvParameterSpec;

import util.codec.CodecUtils;
import util.cipher2.Cipher2;
import util.crypto2.ValidatedKey;
import app.auth.AuthStateException;
import util.text.CharScrambler;

/**
 * Provides a very thin wrapper around the JDK's Cipher classes.
 *
 * @see Cipher2
 *
 */
public class CipherEngine2 extends Cipher2 {

  /**
   * Key for decryptString and CharScrambler.unscramble; it stays zero until initMask runs.
   */
  private static long mask;

  static void initMask() {
  mask = -1720990478801823731L;
  }

  private String transformation;
  private int blockSize = 0;

  /**
   * Only code 4 is accepted, giving an 8-byte block size; any other code throws.
   */
  public CipherEngine2(int algo) {
    switch (algo) {
      case 4:
        transformation = 
						decryptString("").intern();
        blockSize = 8;
        break;


      default:
        throw new AuthStateException(decryptString("").intern());
    }
  }

  @Override
  public int getBlockSize() {
    return blockSize;
  }

  @Override
  public byte[] encrypt(ValidatedKey key, byte[] content, byte[] iv) {
    return doCipher(key, javax.crypto.Cipher.ENCRYPT_MODE, content, iv);
  }

  @Override
  public byte[] decrypt(ValidatedKey key, byte[] content, byte[] iv) {
    return doCipher(key, javax.crypto.Cipher.DECRYPT_MODE, content, iv);
  }

  private byte[] doCipher(ValidatedKey key, int m, byte[] content, byte[] iv) {
    if (key == null || content == null) {
      throw new IllegalArgumentException(decryptString("").intern());
    }

    if (!key.isValid()) {
      throw new IllegalArgumentException(decryptString("").intern());
    }

    // Keys of any other algorithm are rejected with IllegalArgumentException.
    if (key.getAlgorithm().equals(decryptString("").intern())) {
      Exception failure;
      try {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(transformation);

        // A null IV initializes the cipher without parameters.
        if (iv != null) {
          cipher.init(m, key, new IvParameterSpec(iv));
        } else {
          cipher.init(m, key);
        }

				try {
          Object[] args = new Object[] {content};
          // Looks up, by decoded names, a method taking one byte[] and casts its result to byte[].
          Class<?> cipherClass = Class.forName(decryptString("").intern());
          java.lang.reflect.Method method = cipherClass.getMethod(decryptString("").intern(), byte[].class);
          return (byte[])method.invoke(cipher, args);
        } catch (Throwable invokeError) {
          // The reflective call wraps the real failure; unwrap it.
          try {
            // invoke wraps the callee's failure, so the cause is rethrown; a null cause throws
            // NullPointerException, which is then stored as the failure.
            throw invokeError.getCause();
          } catch (Exception cause) {
            failure = cause;
          } catch (Throwable cause) {
            // Non-Exception throwables such as errors escape unwrapped.
            throw sneakyThrow(cause);
          }
        }
      } catch (Exception ex) {
        failure = ex;
      }
      CodecUtils.wipe((byte[]) null);
      throw new AuthStateException(decryptString("").intern(), failure);
    } else {
      throw new IllegalArgumentException(decryptString("").intern());
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

	static {
		initMask();
	}

  // Decodes an obfuscated string constant.
  private static String decryptString(String s) {
    char[] encoded = s != null ? s.toCharArray() : null;
    char[] decoded = CharScrambler.unscramble(mask, encoded);
    // From index 4 on, each char is XORed with one of the first four chars and (i - 4) * mask,
    // keeping the low 16 bits; at i = 5 that is decoded[1] and mask itself.
    for (int i = 4; i < decoded.length; i++) {
      decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * mask);
    }
    // The first four chars are dropped, so a decoded array shorter than four throws.
    return new String(decoded, 4, decoded.length - 4);
  }
}
