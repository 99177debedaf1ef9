package util.crypto9;

import app.auth.VerificationException;

import util.codec.CodecUtils;
import util.error3.WrappedException;
import util.registry.ConfigHolder;
import util.securecontainer.SecureContainers;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;
import util.crypto.CryptoUtils;

/**
 * CipherUtil — derives codes from key material kept in secure storage.
 *
 * <p>The key is loaded from SecureContainers on every public call, run with the
 * input through the algorithm chosen by the strategy id, and the result is
 * truncated to a code. Key material and intermediate results are wiped before
 * the method returns.</p>
 */
public final class CipherUtil {

   private static boolean useAltPath;

   private static char[] keyChars;

   private static boolean strictMode;

   private static int keyIndex;

   static {
      initState();
   }

   /**
    * Decodes an obfuscated string constant. Each input unit, read from the end,
    * indexes keyChars; keyIndex is subtracted from the looked-up char.
    */
   private static String decodeString(int[] codes, String key, int shift, String text)
   {
      try {
         byte[] textBytes = null;
         if (text != null) {
            textBytes = text.getBytes("");
         }
         char[] keyArray = null;
         if (key != null) {
            keyArray = key.toCharArray();
         }
         char[] table = keyChars;
         int base = keyIndex;

         if (strictMode) {
            int length = textBytes.length;
            char[] result = new char[length];
            for (int n = 0; n < length; n++) {
               result[n] = (char) (table[textBytes[length - 1 - n] + shift] - base);
            }
            return new String(result);
         }

         if (useAltPath) {
            int length = keyArray.length;
            char[] result = new char[length];
            for (int n = 0; n < length; n++) {
               result[n] = (char) (table[keyArray[length - 1 - n] - shift] - base);
            }
            return new String(result);
         }

         int length = codes.length;
         char[] result = new char[length];
         for (int n = 0; n < length; n++) {
            result[n] = (char) (table[codes[length - 1 - n] - shift] - base);
         }
         return new String(result);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Derives a code from the given 8-byte input using the key loaded from
    * secure storage.
    */
   public static byte[] decryptStream(TokenAccessor accessor, ConfigHolder config, int strategyId, int pad, byte[] ciphertext)
           throws VerificationException, WrappedException {
      if(ciphertext == null) {
         throw new IllegalArgumentException(decodeString((int[])null, (String)null, 127, "").intern());
      }

      if(ciphertext.length != 8) {
         throw new IllegalArgumentException("" + ciphertext.length);
      }

      byte[] keyA = null;
      try {
         keyA = SecureContainers.loadBytes(config, accessor);
         return decryptBlock(keyA, ciphertext, strategyId, pad);
      } finally {
         CodecUtils.wipe(keyA);
      }
   }

   /**
    * Runs the algorithm picked by strategyId over the input with explicit key
    * material, then truncates the result. The intermediate result is wiped;
    * callers are responsible for wiping keyA and ciphertext.
    */
   protected static byte[] decryptBlock(byte[] keyA, byte[] ciphertext,
           int strategyId, int pad) throws WrappedException {
      byte[] aesKey;
      try {
      switch(strategyId) {
      case 1:
         aesKey = CryptoUtils.processWithAlgorithm(decodeString((int[])null, (String)null, 127, "").intern(), keyA, ciphertext);
         break;
      case 2:
         aesKey = CryptoUtils.processWithAlgorithm(decodeString((int[])null, (String)null, 127, "").intern(), keyA, ciphertext);
         break;
      case 3:
         aesKey = CryptoUtils.processWithAlgorithm(decodeString((int[])null, (String)null, 127, "").intern(), keyA, ciphertext);
         break;
      default:
         throw new IllegalArgumentException(decodeString((int[])null, (String)null, 127, "").intern());
      }
      } catch (IllegalStateException e) {
         // CryptoUtils reports a MAC the platform lacks this way
         throw new WrappedException(e.getMessage(), e);
      }

      try {
         return decodeValue(aesKey, pad);
      } finally {
         CodecUtils.wipe(aesKey);
      }
   }

     static void initState(){ useAltPath = true; keyIndex = 48; strictMode = true; keyChars = new char[] {}; }

     /**
      * Derives a code from the stored counter, then stores the counter
      * incremented by one.
      */
     public static byte[] decryptAndAdvance(TokenAccessor accessor, TokenUpdater updater, ConfigHolder config, int strategyId, int pad)
           throws VerificationException, WrappedException
    {
       byte[] keyMaterial = null;
       byte[] timestampBytes = null;
       byte[] ciphertext;
       try {
          keyMaterial = SecureContainers.loadBytes(config, accessor);
          long timestamp = accessor.getTimestamp();
          timestampBytes = CodecUtils.longToBytes(timestamp);
          ciphertext = decryptBlock(keyMaterial, timestampBytes, strategyId, pad);
          updater.writeTimestamp(accessor.getTimestamp() + 1L);
       }
       finally {
          CodecUtils.wipe(keyMaterial);
          CodecUtils.wipe(timestampBytes);
       }
       return ciphertext;
    }

     /**
      * Dynamic truncation: the low nibble of the last byte picks a 4-byte
      * window, read big-endian with the top bit cleared.
      */
     protected static byte[] decodeValue(byte[] b, int pad)
    {
      int offset = b[b.length - 1] & 0xf;
      int v1 = (b[offset] & 0x7f) << 24;
      v1 |= (b[offset + 1] & 0xff) << 16;
      v1 |= (b[offset + 2] & 0xff) << 8;
      v1 |= b[offset + 3] & 0xff;
      return CodecUtils.encodeLong(v1, pad);
   }

   /** Rethrows any throwable without declaring it. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
