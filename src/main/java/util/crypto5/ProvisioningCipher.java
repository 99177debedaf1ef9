package util.crypto5;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import app.auth.FormattedRuntimeException;
import app.auth.ProtocolConstants;
import app.auth.SecureText;
import util.codec.CodecUtils;
import util.codec.EncodedString;
import util.codec.SecureByteBuffer;
import util.crypto.CryptoUtils;
import util.error3.WrappedException;
import util.crypto2.ValidatedKey;
import util.cipher2.Cipher2;
import util.cipher2.BlockPadding;
import util.cipher2.SecureRandomHelper;
import util.shuffle.ArrayShuffler;
import util.codec3.CipherUtil;

public class ProvisioningCipher extends Protocol {
   private static int initState;
   private static long mixLong;
   private static char mixChar;
   private static final int[] expectedLengths;

   static {
      initStatics();
      expectedLengths = new int[]{};
   }

   // Decodes an obfuscated string constant.
   private static String decodeString(char keyChar, String encoded, String shuffleKey, String baseKey, int seed) {
      char[] baseKeyChars = baseKey != null ? baseKey.toCharArray() : null;
      char[] shuffleKeyChars = shuffleKey != null ? shuffleKey.toCharArray() : null;
      char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
      char[] state = (char[])baseKeyChars.clone();
      char[] shuffleState = (char[])shuffleKeyChars.clone();
      state[0] = (char)(keyChar ^ state[0]);
      shuffleState[2] = (char)(shuffleState[2] + (char)seed);
      int length = encodedChars.length;
      char[] decoded = new char[length];

      for (int index = 0; index < length; ++index) {
         ArrayShuffler.shuffle(state, shuffleState, index);
         decoded[index] = (char)(int)(encodedChars[index] ^ state[(index + 3) % 4] ^ mixLong ^ initState ^ mixChar);
      }

      return new String(decoded);
   }

   public static byte getVersionByte() {
      return 16;
   }

   static void initStatics() {
      mixChar = '\u3331';
      mixLong = 0L;
      initState = 0;
   }

   public static boolean containsLength(int length) {
      int l = expectedLengths.length;

      for (int x = 0; x < l; ++x) {
         int expectedLength = expectedLengths[x];
         if (length == expectedLength) {
            return true;
         }
      }

      return false;
   }

   @Override
   public SecretBundle createMessage(SecureText key, byte[] header, byte[] addl, SecureRandomHelper rand) throws WrappedException {
      if (null == key) {
         throw new IllegalArgumentException(decodeString('\0', "", "\0\0\0\0", "", -1378009225).intern());
      } else if (null == header) {
         throw new IllegalArgumentException(decodeString('\0', "", "\0\0\0\0", "", -1378009225).intern());
      } else if (null == addl) {
         throw new IllegalArgumentException(decodeString('\0', "", "\0\0\0\0", "", -1378009225).intern());
      } else if (null == rand) {
         throw new IllegalArgumentException(decodeString('\0', "", "\0\0\0\0", "", -1378009225).intern());
      } else {
         SecureByteBuffer firstNonce = new SecureByteBuffer(rand.nextBytes(16), true);
         SecureByteBuffer secondNonce = new SecureByteBuffer(rand.nextBytes(16), true);
         return this.encrypt(key, header, addl, rand, firstNonce, secondNonce);
      }
   }

   public SessionKeyParams decrypt(SecretBundle secretBundle, ResponseData responseData) {
      try {
         if (null == secretBundle) {
            throw new IllegalArgumentException(decodeString('\0', "", "\0\0\0\0", "", -1378009225).intern());
         }

         if (null == responseData || null == responseData.getBody()) {
            throw new IllegalArgumentException(decodeString('\0', "", "\0\0\0\0", "", -1378009225).intern());
         }

         if (ProtocolConstants.PROVISIONING_PROTOCOL_V3.versionByte() != secretBundle.getVersion()) {
            throw new IllegalArgumentException(decodeString('\u05c9', "", "\0\0\0\0", "", 1322638979).intern());
         }

         int lengthIndex = 0;
         while (lengthIndex < expectedLengths.length && responseData.getBody().length != expectedLengths[lengthIndex]) {
            ++lengthIndex;
         }

         if (expectedLengths.length == lengthIndex) {
            throw new IllegalArgumentException(decodeString('\uf51c', "", "\0\0\0\0", "", -2003851687).intern());
         }

         byte[] rawDerivedKey = null;
         byte[] rawMac = null;
         byte[] mac = null;
         byte[] derivedKeys = null;
         byte[] appDataKey = null;
         byte[] appMacKey = null;
         byte[] primaryKey = null;
         byte[] logicalLayerKey = null;

         try {
            rawDerivedKey = CodecUtils.copyRange(responseData.getBody(), 0, responseData.getBody().length - 32);
            rawMac = CodecUtils.copyRange(responseData.getBody(), responseData.getBody().length - 32, responseData.getBody().length);
            primaryKey = secretBundle.getPrimaryKey().toByteArray();
            logicalLayerKey = secretBundle.getSecondaryKey().toByteArray();
            mac = CryptoUtils.processWithAlgorithm(decodeString('\0', "", "\0\0\0\0", "", -1390550261).intern(), logicalLayerKey, rawDerivedKey);
            if (mac.length != rawMac.length) {
               throw new FormattedRuntimeException(decodeString('\u5395', "", "\0\0\0\0", "", 0).intern());
            }

            if (!Arrays.equals(mac, rawMac)) {
               throw new FormattedRuntimeException(decodeString('\u5395', "", "\0\0\0\0", "", 0).intern());
            }

            Cipher2 cipher = Cipher2.create(3);
            derivedKeys = cipher.decrypt(new ValidatedKey(primaryKey, decodeString('\ub70d', "", "\0\0\0\0", "", 1285720202).intern()), rawDerivedKey, new byte[cipher.getBlockSize()]);
            if (ProtocolConstants.PROVISIONING_PROTOCOL_V3.versionByte() != derivedKeys[0]) {
               throw new FormattedRuntimeException(decodeString('\u5395', "", "\0\0\0\0", "", 0).intern());
            }

            if (1 == derivedKeys[1]) {
               if (16 != derivedKeys[2]) {
                  throw new FormattedRuntimeException(decodeString('\u5395', "", "\0\0\0\0", "", 0).intern());
               }

               if (derivedKeys[3] > 99) {
                  throw new FormattedRuntimeException(decodeString('\u5395', "", "\0\0\0\0", "", 0).intern());
               }
            } else if (2 == derivedKeys[1]) {
               if (20 != derivedKeys[2] && 32 != derivedKeys[2] && 64 != derivedKeys[2]) {
                  throw new FormattedRuntimeException(decodeString('\u5395', "", "\0\0\0\0", "", 0).intern());
               }

               if (derivedKeys[3] != -1) {
                  throw new FormattedRuntimeException(decodeString('\u5395', "", "\0\0\0\0", "", 0).intern());
               }
            }

            byte keyLength = derivedKeys[2];
            int keyParameter = derivedKeys[3] & 255;
            int keyFlags = derivedKeys[4] & 255;
            int paddedLength = BlockPadding.roundUp(false, keyLength, 16);
            if (paddedLength + 21 > derivedKeys.length) {
               throw new FormattedRuntimeException(decodeString('\u5395', "", "\0\0\0\0", "", 0).intern());
            }

            appMacKey = CodecUtils.copyRange(derivedKeys, 21, paddedLength + 21);
            appDataKey = CodecUtils.copyRange(derivedKeys, 5, 21);
            return new SessionKeyParams(derivedKeys[1], keyLength, keyParameter, keyFlags, appDataKey, appMacKey);
         } finally {
            CodecUtils.wipeAll(rawDerivedKey, rawMac, mac, derivedKeys);
            CodecUtils.wipe(primaryKey);
            CodecUtils.wipe(logicalLayerKey);
            CodecUtils.wipeAll(new byte[][]{appDataKey, appMacKey});
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   @Override
   public ClientSession process(SecretBundle secretBundle, ResponseData responseData) {
      return this.decrypt(secretBundle, responseData);
   }

   public SecretBundle encrypt(SecureText key, byte[] header, byte[] addl, SecureRandomHelper rand, SecureText firstNonce, SecureText secondNonce) throws WrappedException {
      byte[] encryptionKey = null;
      byte[] sealedBuffer = new byte[48];
      byte[] paddedKey = null;
      byte[] firstNonceBytes = null;
      byte[] secondNonceBytes = null;
      EncodedString ek = (EncodedString)key;
      byte[] ekArray = ek.toByteArray();

      try {
         paddedKey = CipherUtil.transform(ekArray, 2, 14, 8, true);
         ByteBuffer appsecrettime = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(System.currentTimeMillis());
         firstNonceBytes = firstNonce.toByteArray();
         secondNonceBytes = secondNonce.toByteArray();
         // Buffer layout: first nonce, second nonce, transformed key, big-endian timestamp.
         System.arraycopy(firstNonceBytes, 0, sealedBuffer, 0, firstNonceBytes.length);
         System.arraycopy(secondNonceBytes, 0, sealedBuffer, firstNonceBytes.length, secondNonceBytes.length);
         System.arraycopy(paddedKey, 0, sealedBuffer, firstNonceBytes.length + secondNonceBytes.length, paddedKey.length);
         byte[] timeArray = appsecrettime.array();
         System.arraycopy(timeArray, 0, sealedBuffer, firstNonceBytes.length + secondNonceBytes.length + paddedKey.length, 8);
         encryptionKey = rand.nextBytes(20);
         byte[] msgData = CryptoUtils.encryptWithRandom(encryptionKey, header, addl, sealedBuffer);
         return new SecretBundle(ProtocolConstants.PROVISIONING_PROTOCOL_V3.versionByte(), firstNonce, secondNonce, msgData);
      } finally {
         CodecUtils.wipe(sealedBuffer);
         CodecUtils.wipe(paddedKey);
         CodecUtils.wipe(encryptionKey);
         CodecUtils.wipe(firstNonceBytes);
         CodecUtils.wipe(secondNonceBytes);
         CodecUtils.wipe(ekArray);
      }
   }

   // Rethrows any throwable, checked or not, without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
